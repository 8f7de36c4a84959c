// Stand-in for OkGo's GetRequest (see com.lzy.okgo.OkGo): query parameters, a tag, and an
// asynchronous call whose answer the callback converts off the main thread.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest<T> {
    private final HttpUrl.Builder url;
    private Object tag;

    public GetRequest(String url) {
        this.url = HttpUrl.parse(url).newBuilder();
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public GetRequest<T> params(String key, String value) {
        url.addQueryParameter(key, value);
        return this;
    }

    public GetRequest<T> params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public void execute(AbsCallback<T> callback) {
        Request request = new Request.Builder().url(url.build()).tag(tag).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.post(Response.error(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    // Every non-2xx code is an error here, whereas OkGo raises a network error
                    // only for 404 and codes of 500 and up and converts the rest.
                    if (!raw.isSuccessful()) {
                        throw new IOException("HTTP " + raw.code() + " " + raw.request().url());
                    }
                    callback.post(Response.success(callback.convertResponse(raw)));
                } catch (Throwable e) {
                    callback.post(Response.error(e));
                } finally {
                    raw.close();
                }
            }
        });
    }
}
