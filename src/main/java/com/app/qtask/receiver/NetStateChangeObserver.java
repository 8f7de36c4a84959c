/*
 * Called by NetStateChangeReceiver on every connectivity broadcast, with disconnect and connect as
 * separate calls.
 */
package com.app.qtask.receiver;

import com.app.qtask.utils.NetworkType;

/**
 * 网络状态变化观察者
 */
public interface NetStateChangeObserver {
    void onNetDisconnected();

    void onNetConnected(NetworkType networkType);
}
