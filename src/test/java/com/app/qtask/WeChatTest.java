/*
 * Checks the page's WeChat calls: sign-in, sharing a web page or an image, and opening the app.
 * installWeChat replaces MyApplication.mWxApi with a dynamic proxy that records every call in
 * calls. The proxy answers true to any boolean method, so the app acts as if WeChat were
 * installed; without it, the first test expects the not-installed toast. sent waits until the call
 * at a given position has been recorded and casts it, so each test reads requests in the order the
 * app made them.
 */
package com.app.qtask;

import static com.app.qtask.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.app.qtask.activity.MainActivity;
import com.app.qtask.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private MainActivity activity;
    /** What the app asked of WeChat: method names and the requests it sent. */
    private final List<Object> calls = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server(true);
        activity = startMain();
    }

    /** Stands for an installed WeChat; hands an intent's SendAuth.Resp to the handler. */
    private void installWeChat() {
        MyApplication.mWxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    // A call whose first argument is a BaseReq is recorded as that request; every
                    // other call, including calls with no arguments, is recorded by method name.
                    calls.add(args != null && args[0] instanceof BaseReq ? args[0] : method.getName());
                    // For handleIntent, args[0] is the intent and args[1] the handler; the
                    // response is rebuilt from the intent's extras and delivered at once.
                    if (method.getName().equals("handleIntent")) {
                        ((IWXAPIEventHandler) args[1]).onResp(new SendAuth.Resp(((Intent) args[0]).getExtras()));
                    }
                    // Every boolean method answers true, so the app's checks on WeChat pass; all
                    // other methods return null.
                    return method.getReturnType() == boolean.class ? true : null;
                });
    }

    private <T> T sent(int index, Class<T> type) throws Exception {
        // idleUntil's result is not checked here; if the call never comes, calls.get(index) throws
        // IndexOutOfBoundsException.
        idleUntil(() -> calls.size() > index);
        return type.cast(calls.get(index));
    }

    @Test
    public void loginToastsWithoutWeChat() throws Exception {
        page(activity).OpenWeChat();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginSendsAuthAndItsAnswerReachesThePage() throws Exception {
        installWeChat();
        page(activity).OpenWeChat();
        page(activity).getWeChatInfo();
        // Indices 1 and 3 hold the requests because OpenWeChat and getWeChatInfo are each expected
        // to record one other call before their SendAuth.Req.
        for (int i : new int[]{1, 3}) {
            SendAuth.Req req = sent(i, SendAuth.Req.class);
            assertEquals("snsapi_userinfo", req.scope);
            assertEquals("qtask_wx_login", req.state);
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code";
        resp.state = "qtask_wx_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The answer is a SendAuth.Resp written into a Bundle and given to WXEntryActivity as
        // extras. WXEntryActivity is expected to pass the intent to handleIntent, where the proxy
        // turns it back into a response.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(bundle)).setup().get();
        assertTrue(idleUntil(() -> lastScript(activity) != null));
        String script = lastScript(activity);
        assertTrue(script, script.startsWith("javascript:getWeChatInfo({"));
        // The JSON object is cut from the first '{' to the last '}', so braces nested inside it do
        // not end the object early.
        assertEquals("auth-code", JSON.parseObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1)).getString("code"));
        // WXEntryActivity must finish itself once it has handled the answer.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void webShareGoesToChatOrMomentsWithTheLogo() throws Exception {
        installWeChat();
        // Scene "1" is expected to share to a chat and "2" to the timeline, giving the two scene
        // constants checked below.
        page(activity).OpenWeChatShare("1", "http://play.app-host.example/a", "title", "describe");
        page(activity).OpenWeChatShare("2", "http://play.app-host.example/b", "title", "describe");
        SendMessageToWX.Req chat = sent(0, SendMessageToWX.Req.class);
        SendMessageToWX.Req moments = sent(1, SendMessageToWX.Req.class);
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals("http://play.app-host.example/b", ((WXWebpageObject) moments.message.mediaObject).webpageUrl);
        assertEquals("title", chat.message.title);
        // thumbData must be non-empty, so a thumbnail image was attached to the share.
        assertTrue(chat.message.thumbData.length > 0);
    }

    @Test
    public void imageShareDownloadsTheImageOrToasts() throws Exception {
        installWeChat();
        // The image is downloaded before sharing, so the request carries its bytes in imageData;
        // an image the server lacks gives the share-failed toast instead.
        page(activity).OpenWeChatImageShare("1", "http://play.app-host.example/images/share.png");
        SendMessageToWX.Req req = sent(0, SendMessageToWX.Req.class);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);

        page(activity).OpenWeChatImageShare("2", "http://play.app-host.example/images/none.png");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享失败，图片下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openWeChatAsksTheSdk() throws Exception {
        installWeChat();
        page(activity).OpenWeChatApp();
        // openWXApp takes no BaseReq, so the proxy records it by name.
        assertEquals("openWXApp", sent(0, String.class));
    }
}
