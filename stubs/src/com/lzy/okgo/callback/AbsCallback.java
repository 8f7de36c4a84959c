// Stand-in for OkGo's callback base (see com.lzy.okgo.OkGo): converts the answer on OkHttp's
// thread, then calls onSuccess or onError on the main thread.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void downloadProgress(Progress progress) {
    }

    /**
     * No onStart or onFinish is called around the result, unlike OkGo's callbacks, which bracket
     * every request with both.
     */
    public void post(Response<T> response) {
        MAIN.post(() -> {
            if (response.getException() == null) {
                onSuccess(response);
            } else {
                onError(response);
            }
        });
    }
}
