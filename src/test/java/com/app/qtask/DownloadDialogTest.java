/*
 * Drives the download dialog from end to end. Each test has the page ask MainActivity to open it,
 * catches the intent that starts DownloadDialogActivity, and builds that activity from the intent.
 * It then presses the dialog's buttons. One test checks that a file the server has ends with the
 * dialog finishing and a view intent for the saved APK. The other checks that a missing file gives
 * a toast and leaves the dialog open until cancel is pressed.
 */
package com.app.qtask;

import static com.app.qtask.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.app.qtask.activity.DownloadDialogActivity;
import com.app.qtask.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadDialogTest {

    /** Opens the dialog as the page does and returns it started. */
    private DownloadDialogActivity open(String url) throws Exception {
        server(true);
        MainActivity main = startMain();
        page(main).openDownloadDialog(url, "demo.apk", "2MB");
        // Runs whatever the call posted to the main looper, so the start intent for the dialog is
        // recorded before getNextStartedActivity reads it.
        shadowOf(main.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DownloadDialogActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheFileAndDownloadsAndOpensIt() throws Exception {
        DownloadDialogActivity dialog = open("http://play.app-host.example/apk/qtask.apk");
        assertEquals("demo.apk", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2MB", ((TextView) dialog.findViewById(R.id.tv_size)).getText().toString());
        dialog.findViewById(R.id.btn_download).performClick();
        // The download does not finish within performClick, so the test waits with idleUntil;
        // assertTrue fails the test if the dialog never finishes.
        assertTrue(idleUntil(dialog::isFinishing));
        Intent view = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.app.qtask.provider/download/qtask.apk", view.getDataString());
    }

    @Test
    public void failedDownloadToastsAndCancelCloses() throws Exception {
        DownloadDialogActivity dialog = open("http://play.app-host.example/apk/none.apk");
        dialog.findViewById(R.id.btn_download).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // A failed download must leave the dialog open; only btn_cancel is expected to finish it.
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(dialog.isFinishing());
    }
}
