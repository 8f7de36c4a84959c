// Stand-in for the Taobao sign-in and trade SDK (Alibaichuan), a service that no registry serves.
// A signed-in Taobao account.
package com.ali.auth.third.core.model;

public class Session {
    public String userid;
    public String nick;
    public String avatarUrl;
    public String openId;
    public String openSid;
    public String topAccessToken;
    public String topAuthCode;
    public String topExpireTime;
    public String ssoToken;
    public String havanaSsoToken;
}
