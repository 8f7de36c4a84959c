/*
 * Robolectric helpers shared by the app's tests. server runs the stub server from stubs/server as
 * a separate java process and waits until its port answers. serve swaps single responses by
 * writing files under the server's store folder. idleUntil drives the main looper while OkHttp
 * works on real threads. startMain builds MainActivity and waits for its network calls to drain,
 * and the other methods read the WebView, its JavaScript bridge and the latest dialog.
 */
package com.app.qtask;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.qtask.activity.MainActivity;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helpers: the stand-in server (stubs/server, its own JVM), idling the main looper until the
 * network answers, and reading what the screen shows.
 */
public class AppTestSupport {
    /**
     * Static, so one server lives across all tests in the JVM. Calling server(true) while it runs
     * does nothing.
     */
    private static Process server;

    /** Starts (up) or stops the stand-in server. */
    public static void server(boolean up) throws Exception {
        if (up && server == null) {
            // Launches the single source file directly with the java launcher and shares this
            // process's console output.
            server = new ProcessBuilder("java", "stubs/server/StubServer.java").inheritIO().start();
            // The hook kills the child process if the test JVM exits without calling
            // server(false).
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Polls every 100 ms for up to 30 s, then gives up with an exception.
            long end = System.currentTimeMillis() + 30000;
            while (!listening()) {
                if (System.currentTimeMillis() > end) throw new IllegalStateException("stand-in server did not start");
                Thread.sleep(100);
            }
        } else if (!up && server != null) {
            server.destroy();
            server.waitFor();
            server = null;
        }
    }

    private static boolean listening() {
        // Any accepted connection counts as up, and the socket closes at once.
        try (Socket socket = new Socket("play.app-host.example", 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Overrides a file that the stand-in server serves (null: back to stubs/server/www). */
    public static void serve(String hostAndPath, String content) throws Exception {
        // hostAndPath is appended as is, so host/api/version becomes the file
        // store/host/api/version.
        File file = new File("stubs/server/store/" + hostAndPath);
        if (content == null) {
            file.delete();
        } else {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), content.getBytes("UTF-8"));
        }
    }

    /** Runs the main looper until the condition holds, 15 s at most; tells whether it held. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                // A second idle runs whatever the state change posted, such as a dialog show
                // queued by the callback that made the condition true.
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
            // The sleep lets OkHttp threads make progress between idles. On timeout the result is
            // false, and callers decide whether to assert.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /**
     * Starts MainActivity and waits until its calls (page address, update check, DDI) have answered.
     * FileProvider caches its roots statically, and each Robolectric test has other storage folders.
     */
    public static MainActivity startMain() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Zero running and zero queued calls is taken to mean every startup request has answered
        // and its main-thread callback has run.
        idleUntil(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        return activity;
    }

    public static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.web_view);
    }

    /** The object that the page sees as window.android. */
    public static MainActivity.JavaScriptObject page(MainActivity activity) {
        return (MainActivity.JavaScriptObject) shadowOf(webView(activity)).getJavascriptInterface("android");
    }

    public static String lastScript(MainActivity activity) {
        return shadowOf(webView(activity)).getLastEvaluatedJavascript();
    }

    /** Title and message of the latest dialog, or null when none shows. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        TextView message = dialog.findViewById(android.R.id.message);
        // Missing views become empty text, so the result always has the title-colon-message shape.
        // A message without a title gives ": " followed by the message.
        return (title == null ? "" : title.getText()) + ": " + (message == null ? "" : message.getText());
    }

    /** Clicks a button of the latest dialog and runs what the click posts. */
    public static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
