/*
 * Checks that files picked through the page's photo and video pickers are stored in the bucket and
 * that their URLs are handed back to the page. A test opens the picker through the page object and
 * answers it with temporary files via pick. uploaded then waits for the script that MainActivity
 * evaluates and parses its JSON array of URLs. For each URL it checks the key's shape and that the
 * server stored the object. The failure test starts the app with the server up and calls
 * server(false) only afterwards, so only the upload fails.
 */
package com.app.qtask;

import static com.app.qtask.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.app.qtask.activity.MainActivity;
import com.app.qtask.utils.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * Every returned URL must start with this prefix; uploaded cuts it off to get the object key.
     */
    private static final String BUCKET = "http://qtask.oss-cn-hangzhou.aliyuncs.com/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Uri picked(String name) throws Exception {
        File file = folder.newFile(name);
        // Gives each file distinct, non-empty content, so every upload has a body.
        Files.write(file.toPath(), ("content of " + name).getBytes());
        return Uri.fromFile(file);
    }

    /** Answers the picker that MainActivity opened with the given items; returns the picker's intent. */
    private Intent pick(MainActivity activity, Uri... items) {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        // The first item creates the ClipData and the rest are added to it, so at least one item
        // is required; the picked files come back as clip items, not through setData.
        ClipData clip = ClipData.newRawUri("", items[0]);
        for (int i = 1; i < items.length; i++) clip.addItem(new ClipData.Item(items[i]));
        result.setClipData(clip);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        return picker;
    }

    /** Waits for the script that the page gets, and checks that each URL's object is stored. */
    private List<Object> uploaded(MainActivity activity, String function, String folder, String ext) throws Exception {
        assertTrue(idleUntil(() -> lastScript(activity) != null));
        String script = lastScript(activity);
        assertTrue(script, script.startsWith("javascript:" + function + "("));
        // The argument is taken from after the first '(' up to the last character, which must be
        // ')': uploadImageFinish(["u1","u2"]) yields ["u1","u2"].
        JSONArray urls = JSON.parseArray(script.substring(script.indexOf('(') + 1, script.length() - 1));
        for (Object url : urls) {
            String key = url.toString().substring(BUCKET.length());
            // Keys must read folder/today's yyyyMMdd/sixteen letters or digits.ext. Images are
            // expected under jpg even when the picked file is a png. A run that crosses midnight
            // between upload and check would compare against the wrong date.
            assertTrue(key, key.matches(folder + "/" + Utils.getCurrentTime("yyyyMMdd") + "/[a-zA-Z0-9]{16}\\." + ext));
            // The relative path points into the server's store folder, so the test and the server
            // must both run from the project folder.
            assertTrue(key, new File("stubs/server/store/qtask.oss-cn-hangzhou.aliyuncs.com/" + key).isFile());
        }
        return urls;
    }

    @Test
    public void twoPickedImagesAreUploadedAndHandedToThePage() throws Exception {
        server(true);
        MainActivity activity = startMain();
        page(activity).openPhotoPicker(9);
        shadowOf(activity.getMainLooper()).idle();
        Intent picker = pick(activity, picked("a.png"), picked("b.png"));
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // The image picker must allow picking several items.
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertEquals(2, uploaded(activity, "uploadImageFinish", "images", "jpg").size());
    }

    @Test
    public void onePickedVideoIsUploadedAndHandedToThePage() throws Exception {
        server(true);
        MainActivity activity = startMain();
        page(activity).openVideoPicker();
        shadowOf(activity.getMainLooper()).idle();
        Intent picker = pick(activity, picked("v.mp4"));
        assertEquals("video/*", picker.getType());
        assertEquals(1, uploaded(activity, "uploadVideoFinish", "viedeos", "mp4").size());
    }

    @Test
    public void failedUploadShowsTheAlert() throws Exception {
        server(true);
        MainActivity activity = startMain();
        server(false);
        page(activity).openPhotoPicker(9);
        shadowOf(activity.getMainLooper()).idle();
        pick(activity, picked("a.png"));
        assertTrue(idleUntil(() -> dialogText() != null && dialogText().startsWith("上传失败")));
        // A failed upload must evaluate no script on the page.
        assertNull(lastScript(activity));
    }
}
