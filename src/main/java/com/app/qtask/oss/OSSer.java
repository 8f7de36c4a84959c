/*
 * Uploads a list of local files to one OSS bucket, strictly one after another, and reports back on
 * the main thread. The builder methods store the list and three callbacks. upload creates a client
 * and starts the private recursive step at index 0. Each success stores the file's public URL on
 * its bean and starts the next index. The first failure stops the chain and passes that file and
 * all later ones to the error callback.
 */
package com.app.qtask.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.app.qtask.oss.callback.CompletedCallback;
import com.app.qtask.oss.callback.ErrorCallback;
import com.app.qtask.oss.callback.ProgressCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 多文件依次上传到阿里云OSS，回调都在主线程
 */
public class OSSer {
    // OSS 配置
    private static final String ENDPOINT = "http://oss-cn-hangzhou.aliyuncs.com";
    private static final String BUCKET = "qtask";
    private static final String ACCESS_KEY_ID = "qtask-access-key-id";
    private static final String ACCESS_KEY_SECRET = "qtask-access-key-secret";

    private final Context context;
    /**
     * Every callback is posted here, so callers can touch views from them whatever thread the SDK
     * reports on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<OSSBean> beans;
    private ProgressCallback progressCallback;
    private CompletedCallback completedCallback;
    private ErrorCallback errorCallback;

    private OSSer(Context context) {
        // The application context is kept, so a pending upload does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static OSSer with(Context context) {
        return new OSSer(context);
    }

    public OSSer multiple(List<OSSBean> beans) {
        this.beans = beans;
        return this;
    }

    public OSSer progress(ProgressCallback callback) {
        this.progressCallback = callback;
        return this;
    }

    public OSSer completed(CompletedCallback callback) {
        this.completedCallback = callback;
        return this;
    }

    public OSSer error(ErrorCallback callback) {
        this.errorCallback = callback;
        return this;
    }

    public void upload() {
        ClientConfiguration conf = new ClientConfiguration();
        // A new client is built on every upload call, with HttpDNS turned off so the endpoint is
        // resolved by the system.
        conf.setHttpDnsEnable(false);
        OSSClient oss = new OSSClient(context, ENDPOINT, new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET), conf);
        upload(oss, 0);
    }

    /**
     * 上传第index个文件，成功后接着上传下一个；失败时把未完成的文件交给error
     */
    private void upload(OSSClient oss, int index) {
        // Reached after the last success, or at once for an empty list. completed gets the
        // caller's own list.
        if (index == beans.size()) {
            handler.post(() -> completedCallback.callback(beans));
            return;
        }
        OSSBean bean = beans.get(index);
        PutObjectRequest request = new PutObjectRequest(BUCKET, bean.getObjectKey(), bean.getPath());
        // index 从1开始，用于显示“当前第几个”
        request.setProgressCallback((req, currentSize, totalSize) ->
                handler.post(() -> progressCallback.callback(req, bean, index + 1, currentSize, totalSize)));
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest req, PutObjectResult result) {
                bean.setUrl(oss.presignPublicObjectURL(BUCKET, bean.getObjectKey()));
                upload(oss, index + 1);
            }

            @Override
            public void onFailure(PutObjectRequest req, ClientException clientError, ServiceException serviceError) {
                // Copied because subList is a view over the caller's list. With five files and the
                // third failing, index 2 yields the third to fifth.
                List<OSSBean> failureArray = new ArrayList<>(beans.subList(index, beans.size()));
                handler.post(() -> errorCallback.callback(failureArray, clientError, serviceError));
            }
        });
    }
}
