/*
 * Checks the helpers that MainActivity.JavaScriptObject offers the page, and the WebView setup,
 * against a freshly started MainActivity in each test. Each call is made as the page would make
 * it. Its effect is then read back through Robolectric: the latest toast, the next started
 * activity, broadcasts, the clients and listeners on the shadow WebView, and the window flags. The
 * two private helpers fix the order of reading. toastAfter resets old toasts first, so a stale one
 * cannot pass. started drains the main looper before it takes the next intent.
 */
package com.app.qtask;

import static com.app.qtask.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.app.qtask.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PageHelpersTest {
    private MainActivity activity;
    private MainActivity.JavaScriptObject page;

    @Before
    public void start() throws Exception {
        server(true);
        activity = startMain();
        page = page(activity);
    }

    private String toastAfter(Runnable call) throws Exception {
        ShadowToast.reset();
        call.run();
        // Waits until some toast appears; if none does, the next line returns null and the
        // caller's assertEquals fails.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private Intent started() {
        shadowOf(activity.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void qqAndSmsShareToast() throws Exception {
        assertEquals("QQ分享", toastAfter(() -> page.OpenQQhare("http://play.app-host.example/a")));
        assertEquals("短信分享", toastAfter(() -> page.OpenSMSShare("http://play.app-host.example/a", "text")));
    }

    @Test
    public void saveImageStoresAndScansOrToastsItsFailure() throws Exception {
        // The storage permission is granted first so the save can proceed;
        // saveImageWithoutPermissionToasts covers the denied path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("图片已保存至相册", toastAfter(() -> page.SaveImage("http://play.app-host.example/images/share.png")));
        // get(0) takes the first broadcast the application sent, which the check requires to be
        // the media scan of the image saved under download/.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(scan.getData().getPath().endsWith("/download/share.png"));
        // none.png is expected to be absent on the server, so the same call must end in the
        // save-failed toast instead.
        assertEquals("图片保存失败", toastAfter(() -> page.SaveImage("http://play.app-host.example/images/none.png")));
    }

    @Test
    public void saveImageWithoutPermissionToasts() throws Exception {
        page.SaveImage("http://play.app-host.example/images/share.png");
        shadowOf(activity.getMainLooper()).idle();
        // The permission request is answered by hand with request code 1 and a denial, and the
        // denial toast must follow at once.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限获取失败,无法保存照片。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openBrowserViewsTheUrlUnlessEmpty() {
        // An empty URL must start nothing, so started() returns null.
        page.openBrowser("");
        assertNull(started());
        page.openBrowser("http://play.app-host.example/item");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://play.app-host.example/item", view.getDataString());
    }

    @Test
    public void userCacheSavesReadsAndClears() {
        page.saveUserInfo("user", "{\"id\":7}");
        // An empty key is expected to be ignored, while an empty value is stored as given; reading
        // the empty key then gives an empty string, not null.
        page.saveUserInfo("", "ignored");
        page.saveUserInfo("token", "");
        // Drains the main looper so the saves have run before they are read back.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("{\"id\":7}", page.getUserInfo("user"));
        assertEquals("", page.getUserInfo("token"));
        assertEquals("", page.getUserInfo(""));
        // Clearing the key "user" removes that entry, so a later read of it gives the empty
        // string.
        page.clearWebViewCache("user");
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("", page.getUserInfo("user"));
    }

    @Test
    public void versionNameIsTheManifests() {
        // 1.0.0 is expected to be the versionName that the app declares.
        assertEquals("1.0.0", page.getVersionName());
    }

    @Test
    public void webViewBehaviour() {
        WebView webView = webView(activity);
        ProgressBar progressBar = activity.findViewById(R.id.progress_bar);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // The callbacks are invoked directly on the clients that MainActivity set on the WebView,
        // so no page has to load.
        chrome.onProgressChanged(webView, 40);
        assertEquals(40, progressBar.getProgress());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://play.app-host.example/");
        assertEquals(View.GONE, progressBar.getVisibility());

        // Routing as asserted below: tel and geo links leave through a view intent. A link on the
        // page's own host is loaded in the WebView and starts nothing. A link to any other host
        // returns true, goes out as a view intent, and leaves the WebView's last URL unchanged.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        assertEquals("tel:10086", started().getDataString());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "geo:0,0");
        assertEquals("geo:0,0", started().getDataString());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://play.app-host.example/next");
        assertEquals("https://play.app-host.example/next", shadowOf(webView).getLastLoadedUrl());
        assertNull(started());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://other.example/"));
        assertEquals("http://other.example/", started().getDataString());
        assertEquals("https://play.app-host.example/next", shadowOf(webView).getLastLoadedUrl());
        // Mixed content must be refused outright.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        // A download the page starts is handed to a view intent for its URL rather than fetched in
        // the app.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://play.app-host.example/apk/qtask.apk", "", "", "", 0);
        assertEquals("http://play.app-host.example/apk/qtask.apk", started().getDataString());

        View video = new View(activity);
        View container = activity.findViewById(R.id.flVideoContainer);
        // The callback is empty because only the view swap is checked: the video goes into
        // flVideoContainer while the WebView is hidden, and hiding the custom view reverses both.
        chrome.onShowCustomView(video, () -> {
        });
        assertSame(container, video.getParent());
        assertEquals(View.GONE, webView.getVisibility());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, webView.getVisibility());

        Configuration landscape = new Configuration();
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        // The bitwise and is nonzero only when landscape has set FLAG_FULLSCREEN on the window.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Back first steps the WebView's history while it can go back and keeps the activity; with
        // no history left, the same press finishes it.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
