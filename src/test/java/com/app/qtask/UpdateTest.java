/*
 * Covers the version check that MainActivity makes on start and the update it offers. By default
 * the server's answer is expected to call for a forced update. Tests that need another answer
 * replace it with serve(CHECK, …), and the After step calls serve(CHECK, null) so the next test
 * does not see the replaced answer. Download tests grant the storage permission first. They then
 * wait for the install intent and compare the saved APK byte for byte with the file the server
 * serves.
 */
package com.app.qtask;

import static com.app.qtask.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.app.qtask.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final String CHECK = "play.app-host.example/index/appversion/andcheck";
    private static final String UPDATE = "版本更新: 检查到有新版本，点击确定开始下载更新";

    @Before
    public void up() throws Exception {
        server(true);
    }

    @After
    public void back() throws Exception {
        serve(CHECK, null);
    }

    @Test
    public void downloadsTheNewerApkAndStartsItsInstall() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = startMain();
        assertEquals(UPDATE, dialogText());
        click(DialogInterface.BUTTON_POSITIVE);
        // The download runs in the background. The loop waits until some activity start is queued,
        // and peek leaves that intent for the next line to take.
        assertTrue(idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.app.qtask.provider/download/qtask.apk", install.getDataString());
        // The install intent must carry the APK MIME type and a content URI from the app's
        // provider.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The paths are relative, so this must run from the project folder; the bytes must match
        // exactly, which catches a truncated download.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/www/play.app-host.example/apk/qtask.apk")),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "download/qtask.apk").toPath()));
    }

    @Test
    public void pageUpdateDownloadsTheApkItNames() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = startMain();
        page(activity).updateApp("https://play.app-host.example/apk/qtask.apk", "新版本");
        assertTrue(idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals("content://com.app.qtask.provider/download/qtask.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void refusedStoragePermissionToastsAndCloses() throws Exception {
        MainActivity activity = startMain();
        // The positive button asks for the storage permission, which this test never grants; the
        // denial is then delivered by hand with request code 1.
        click(DialogInterface.BUTTON_POSITIVE);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限获取失败,无法下载文件。", ShadowToast.getTextOfLatestToast());
        // Refusing the permission must close the app, not only toast.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelClosesTheAppOnlyWhenTheUpdateIsForced() throws Exception {
        MainActivity forced = startMain();
        // With the default answer the update is forced, so cancel finishes MainActivity.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(forced.isFinishing());

        // versionCode 2 with isForceUpdate false: the dialog still appears, and cancel only
        // dismisses it while the activity stays open.
        serve(CHECK, "{\"code\":200,\"data\":{\"versionCode\":2,\"downloadUrl\":\"x\",\"isForceUpdate\":false}}");
        MainActivity optional = startMain();
        assertEquals(UPDATE, dialogText());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertNull(dialogText());
        assertFalse(optional.isFinishing());
    }

    @Test
    public void noDialogWhenTheVersionIsNotNewer() throws Exception {
        // versionCode 1 is expected not to be newer than the app's own version, so even a forced
        // update shows no dialog.
        serve(CHECK, "{\"code\":200,\"data\":{\"versionCode\":1,\"downloadUrl\":\"x\",\"isForceUpdate\":true}}");
        startMain();
        assertNull(dialogText());
    }
}
