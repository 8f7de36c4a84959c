/*
 * Colors the status bar on Lollipop and later and leaves older systems unchanged.
 */
package com.app.qtask.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * 设置状态栏颜色，不改变布局
     */
    public static void immersiveNotificationBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The system paints the color from setStatusBarColor only while this window flag is
            // set.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.parseColor("#2F80ED"));
        }
    }
}
