/*
 * Exercises the page's Taobao calls (authorize, sign out and open an item) against a started
 * MainActivity. The account is put straight on the AlibcLogin singleton. The After step sets it
 * back to null, so one test's sign-in cannot carry into the next.
 */
package com.app.qtask;

import static com.app.qtask.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.app.qtask.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaobaoTest {
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server(true);
        activity = startMain();
    }

    @After
    public void noAccount() {
        AlibcLogin.getInstance().setAccount(null);
    }

    /** Calls AuthorizationTaobao() as the page does; returns the script that the page gets, or null. */
    private String authorize() {
        // Evaluating an empty script first makes lastScript report an empty string, so an empty
        // result below means the call evaluated nothing.
        webView(activity).evaluateJavascript("", null);
        page(activity).AuthorizationTaobao();
        shadowOf(activity.getMainLooper()).idle();
        return "".equals(lastScript(activity)) ? null : lastScript(activity);
    }

    @Test
    public void signInHandsTheSessionToThePageAndSignOutEndsIt() {
        // Without an account, the call must hand the page no script.
        assertNull(authorize());
        Session account = new Session();
        account.nick = "taobao-user";
        account.openId = "open-1";
        AlibcLogin.getInstance().setAccount(account);
        // Runs twice to check that a repeated authorization, once signed in, still hands the page
        // the same nick and openId.
        for (int call = 0; call < 2; call++) {
            String script = authorize();
            assertTrue(script, script.startsWith("javascript:getTaoBaoInfo({"));
            assertTrue(script, script.contains("\"nick\":\"taobao-user\"") && script.contains("\"openId\":\"open-1\""));
        }
        page(activity).LogoutTaoBao();
        shadowOf(activity.getMainLooper()).idle();
        // LogoutTaoBao must leave AlibcLogin reporting no sign-in.
        assertFalse(AlibcLogin.getInstance().isLogin());
    }

    @Test
    public void itemDetailOpensTheUrl() {
        page(activity).OpenTaoBaoDetail("https://play.app-host.example/item/1");
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("https://play.app-host.example/item/1", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
