/*
 * Checks the first thing MainActivity does on start. With server(true), the WebView is expected to
 * load the page address the bucket serves. With server(false), the start must end in the
 * load-failed toast instead.
 */
package com.app.qtask;

import static com.app.qtask.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.app.qtask.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void loadsThePageAddressThatTheBucketServes() throws Exception {
        server(true);
        MainActivity activity = startMain();
        assertEquals("http://play.app-host.example/qian/index.html#/login?appType=2", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void toastsWhenTheBucketCannotBeReached() throws Exception {
        server(false);
        startMain();
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }
}
