/*
 * Asks for runtime permissions and later runs one of two callbacks. requestPermission stores the
 * request code and both callbacks in fields. onRequestPermissionsResult reads and clears them when
 * the system answers, so only one request can be pending at a time.
 */
package com.app.qtask.activity;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.app.qtask.utils.ToastUtil;

/**
 * 动态权限申请
 */
public class BasePermissionActivity extends AppCompatActivity {
    /**
     * Compared with the result's code, so answers to other requests made by a subclass are ignored
     * here.
     */
    private int permissionRequestCode;
    private Runnable grantedCallback;
    private Runnable deniedCallback;

    /**
     * 已有全部权限时直接执行 granted，否则申请后执行 granted 或 denied
     */
    public void requestPermission(int requestCode, String[] permissions, String rationale, Runnable granted, Runnable denied) {
        // One missing permission is enough to ask again for the whole array. For example, camera
        // granted and storage missing re-requests both.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionRequestCode = requestCode;
                grantedCallback = granted;
                deniedCallback = denied;
                if (!TextUtils.isEmpty(rationale)) {
                    ToastUtil.Short(this, rationale);
                }
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        granted.run();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != permissionRequestCode || grantedCallback == null) {
            return;
        }
        // Starts false for an empty result, which the system gives when the request is
        // interrupted, so that case runs denied.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        Runnable callback = allGranted ? grantedCallback : deniedCallback;
        // Cleared before running, so a repeated result for the same code returns early at the null
        // check.
        grantedCallback = null;
        deniedCallback = null;
        callback.run();
    }
}
