/*
 * Builds WeChat share messages and sends them through the application's shared API handle, and
 * loads remote images for sharing. shareWeb and shareImage wrap their content in a media message
 * with a 150-pixel thumbnail and pass it to send, which picks the scene. imageUrlToBitmap fetches
 * and decodes an image on an io thread, then delivers the image or the error text to the listener
 * on the main thread.
 */
package com.app.qtask.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.app.qtask.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 微信分享
 */
public class ShareUtils {
    private static final int THUMB_SIZE = 150;

    /**
     * addDisposable receives the subscription before the load finishes, so the caller can dispose
     * it when its screen goes away.
     */
    public interface LoadImageListener {
        void addDisposable(Disposable disposable);

        void loadSuccess(Bitmap bmp);

        void loadFailed(String msg);
    }

    /**
     * 分享网页，type 1 聊天，2 朋友圈
     */
    public static void shareWeb(Context context, int type, String url, String title, String describe, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = describe;
        // Scaled to a square whatever the source shape, so a 300x150 image is squeezed to 150x150.
        msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        send(type, "webpage", msg);
    }

    /**
     * 分享图片，type 1 聊天，2 朋友圈
     */
    public static void shareImage(Context context, int type, Bitmap bmp) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bmp));
        msg.setThumbImage(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true));
        send(type, "img", msg);
    }

    private static void send(int type, String kind, WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The id is the kind followed by the current milliseconds, so shares sent at different
        // times get different ids.
        req.transaction = kind + System.currentTimeMillis();
        req.message = msg;
        // Only 2 selects the timeline. 1 and every other value go to a chat.
        req.scene = type == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        MyApplication.mWxApi.sendReq(req);
    }

    /**
     * 打开微信
     */
    public static void getWechatApi(Context context) {
        MyApplication.mWxApi.openWXApp();
    }

    /**
     * 在io线程下载并解码图片，结果回到主线程
     */
    public static void imageUrlToBitmap(String url, LoadImageListener listener) {
        listener.addDisposable(Observable.fromCallable(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for bytes it cannot read. Throwing here makes
                // loadFailed run instead of loadSuccess.
                if (bitmap == null) {
                    throw new IOException("图片无法解码: " + url);
                }
                return bitmap;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::loadSuccess, e -> listener.loadFailed(e.getMessage())));
    }
}
