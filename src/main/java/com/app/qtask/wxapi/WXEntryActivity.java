/*
 * Receives WeChat's callbacks. onCreate hands the launching intent to the shared API, which calls
 * onReq or onResp. A successful login response becomes a WeChatLoginEvent with code and state on
 * the default EventBus. Other responses, such as share results, cancels and errors, are dropped.
 */
package com.app.qtask.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.app.qtask.MyApplication;
import com.app.qtask.event.WeChatLoginEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            JSONObject response = new JSONObject();
            response.put("code", authResp.code);
            response.put("state", authResp.state);
            EventBus.getDefault().post(new WeChatLoginEvent(response));
        }
        // Finishes on every response, so this screen never stays open after WeChat returns.
        finish();
    }
}
