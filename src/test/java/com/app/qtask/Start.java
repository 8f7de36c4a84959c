/*
 * Prints the WebView's last loaded URL, the text of any open dialog and the latest toast after
 * MainActivity starts. It asserts nothing, so it passes whatever the screen shows.
 */
package com.app.qtask;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.app.qtask.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host here, and prints what the screen shows. Not a test:
 * README's start command runs it (mvn -B -q test -Dtest=Start) with the stand-in server up.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // No server(...) call is made here, so the start runs against whatever server is already
        // up.
        MainActivity activity = AppTestSupport.startMain();
        WebView webView = activity.findViewById(R.id.web_view);
        System.out.println("WebView loads: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("Dialog: " + AppTestSupport.dialogText());
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }
}
