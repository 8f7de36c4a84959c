/*
 * Sets up process-wide state once at startup: the key-value cache and the shared WeChat API
 * handle.
 */
package com.app.qtask;

import android.app.Application;

import com.app.qtask.utils.KVCache;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyApplication extends Application {
    public static final String WX_APP_ID = "wx0000000000000000"; // 微信开放平台 AppID
    /**
     * Set only in onCreate. ShareUtils and WXEntryActivity call through it, so it is null before
     * then.
     */
    public static IWXAPI mWxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any KVCache call, because KVCache's preferences field stays null until
        // init.
        KVCache.init(this);
        //注册微信
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWxApi.registerApp(WX_APP_ID);
    }
}
