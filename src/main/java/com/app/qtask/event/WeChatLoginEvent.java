/*
 * Event that WXEntryActivity posts on EventBus after a successful WeChat login. Its JSON object
 * holds the code and state keys.
 */
package com.app.qtask.event;

import com.alibaba.fastjson.JSONObject;

/**
 * 微信登录成功的授权结果(code, state)
 */
public class WeChatLoginEvent {
    private final JSONObject response;

    public WeChatLoginEvent(JSONObject response) {
        this.response = response;
    }

    public JSONObject getResponse() {
        return response;
    }
}
