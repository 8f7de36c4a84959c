// Stand-in for OkGo's FileCallback (see com.lzy.okgo.OkGo): saves the answer to
// <external storage>/download/<last path segment>, reporting progress on the main thread.
package com.lzy.okgo.callback;

import android.os.Environment;
import android.os.SystemClock;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public abstract class FileCallback extends AbsCallback<File> {
    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File folder = new File(Environment.getExternalStorageDirectory(), "download");
        folder.mkdirs();
        List<String> segments = response.request().url().pathSegments();
        // The name comes only from the URL's last path segment, whereas OkGo's FileCallback first
        // checks the Content-Disposition header.
        File file = new File(folder, segments.get(segments.size() - 1));
        long total = response.body().contentLength();
        long start = SystemClock.elapsedRealtime();
        long current = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                current += n;
                Progress progress = new Progress();
                progress.currentSize = current;
                progress.totalSize = total;
                progress.fraction = total > 0 ? (float) current / total : 0;
                progress.speed = current * 1000 / Math.max(1, SystemClock.elapsedRealtime() - start);
                // Progress is posted after every buffer read, where OkGo throttles its updates.
                MAIN.post(() -> downloadProgress(progress));
            }
        }
        return file;
    }
}
