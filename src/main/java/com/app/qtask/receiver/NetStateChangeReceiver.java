/*
 * One shared receiver turns connectivity broadcasts into observer calls. registerReceiver attaches
 * the single instance to a context, and the observer methods edit its list. Each broadcast is
 * classified once through DeviceUtils.getAPNType, and then every observer hears either a
 * disconnect or a connect with the type.
 */
package com.app.qtask.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.app.qtask.utils.DeviceUtils;
import com.app.qtask.utils.NetworkType;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听网络变化，通知观察者
 */
public class NetStateChangeReceiver extends BroadcastReceiver {
    /**
     * A single instance, so unRegisterReceiver detaches the same object that registerReceiver
     * attached. The observer list is shared across contexts.
     */
    private static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();
    private final List<NetStateChangeObserver> observers = new ArrayList<>();

    public static void registerReceiver(Context context) {
        context.registerReceiver(INSTANCE, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unRegisterReceiver(Context context) {
        context.unregisterReceiver(INSTANCE);
    }

    public static void registerObserver(NetStateChangeObserver observer) {
        // Duplicates are dropped, so an observer registered twice still hears each change once.
        if (!INSTANCE.observers.contains(observer)) {
            INSTANCE.observers.add(observer);
        }
    }

    public static void unRegisterObserver(NetStateChangeObserver observer) {
        INSTANCE.observers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkType networkType;
        switch (DeviceUtils.getAPNType(context)) {
            case 1:
                networkType = NetworkType.NETWORK_WIFI;
                break;
            case 2:
                networkType = NetworkType.NETWORK_3G;
                break;
            case 3:
                networkType = NetworkType.NETWORK_2G;
                break;
            default:
                networkType = NetworkType.NETWORK_NO;
                break;
        }
        // Iterates over a copy, so an observer may unregister itself inside its callback without a
        // ConcurrentModificationException.
        for (NetStateChangeObserver observer : new ArrayList<>(observers)) {
            if (networkType == NetworkType.NETWORK_NO) {
                observer.onNetDisconnected();
            } else {
                observer.onNetConnected(networkType);
            }
        }
    }
}
