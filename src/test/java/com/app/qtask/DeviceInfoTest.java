/*
 * Robolectric tests of what MainActivity's page bridge reports as login info and of how the app
 * reacts to connectivity changes. Each test starts the stub server and a fresh activity. It then
 * fakes the active network through the shadow ConnectivityManager, which DeviceUtils.getAPNType
 * reads.
 */
package com.app.qtask;

import static com.app.qtask.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.qtask.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server(true);
        activity = startMain();
    }

    private void network(int type, int subtype) {
        // A negative type clears the active network, which getAPNType reports as 0. Any other type
        // gives a connected network with that type and subtype.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    private JSONObject loginInfo() {
        return JSON.parseObject(page(activity).getLoginInfo());
    }

    @Test
    public void loginInfoHasTheDdiDeviceTypeAndTheApp() {
        network(ConnectivityManager.TYPE_WIFI, 0);
        JSONObject info = loginInfo();
        assertEquals(3, info.getIntValue("device_type"));
        assertEquals("1.0.0", info.getString("version"));
        assertEquals("WiFi", info.getString("netWorkStates"));
        assertEquals(2, info.getIntValue("modelsType"));
        assertFalse(info.getString("duDeviceId").isEmpty());
    }

    @Test
    public void networkStatesFollowTheConnection() {
        // UMTS is not in getAPNType's 2G list, so it gives 2 and shows as 3G. EDGE is in the list,
        // so it gives 3 and shows as 2G.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        assertEquals("3G", loginInfo().getString("netWorkStates"));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("2G", loginInfo().getString("netWorkStates"));
        network(-1, 0);
        assertEquals("无网络", loginInfo().getString("netWorkStates"));
    }

    @Test
    public void lostNetworkShowsTheDialogAndItsReturnReloads() throws Exception {
        network(-1, 0);
        // The receiver re-reads the network only on this broadcast, so changing the shadow alone
        // would show no dialog.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> dialogText() != null);
        assertEquals("提示: 网络连接已断开，请检查您的网络设置", dialogText());

        network(ConnectivityManager.TYPE_WIFI, 0);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Reconnecting is expected to close the dialog and reload the page exactly once.
        idleUntil(() -> dialogText() == null);
        assertNull(dialogText());
        assertEquals(1, shadowOf(webView(activity)).getReloadInvocations());
    }
}
