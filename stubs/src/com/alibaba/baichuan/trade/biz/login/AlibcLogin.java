// Stand-in for the Taobao sign-in and trade SDK (Alibaichuan), a service that no registry serves.
// Nobody is signed in unless a test's own call gives an account (setAccount): showLogin then signs
// that account in and reports success with result 2, else it reports failure.
package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private Session account;
    private Session session;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void setAccount(Session account) {
        this.account = account;
    }

    public boolean isLogin() {
        return session != null;
    }

    public Session getSession() {
        return session;
    }

    public void showLogin(AlibcLoginCallback callback) {
        if (account == null) {
            callback.onFailure(-1, "no Taobao account on this device");
            return;
        }
        session = account;
        callback.onSuccess(2, session.openId, session.nick);
    }

    public void logout(AlibcLoginCallback callback) {
        session = null;
        callback.onSuccess(3, null, null);
    }
}
