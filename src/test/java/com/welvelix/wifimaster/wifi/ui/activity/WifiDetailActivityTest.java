package com.welvelix.wifimaster.wifi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelix.wifimaster.wifi.model.WifiLookupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import wifi.boost.earn.R;
import wifi.connect.view.WifiConnectDialogFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiDetailActivityTest {

    private static Map<String, String> rows(WifiDetailActivity activity) {
        LinearLayout container = activity.findViewById(R.id.f2);
        Map<String, String> rows = new LinkedHashMap<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.a31)).getText().toString(),
                    ((TextView) row.findViewById(R.id.a30)).getText().toString());
        }
        return rows;
    }

    @Test
    public void showsTheNetworkConnectsWithPasswordAndTurnsToForgetOnceConnected() throws Exception {
        Context app = AgreedStart.app();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        WifiConfiguration other = new WifiConfiguration();
        other.SSID = "\"Other\"";
        wifiManager.addNetwork(other);

        WifiDetailActivity activity = openUnsavedWpa2Network(app);

        Map<String, String> rows = rows(activity);
        assertEquals("CafeFree", rows.get("WiFi名称"));
        assertEquals("40%", rows.get("信号强度"));
        assertEquals("WPA/WPA2", rows.get("加密方式"));
        assertFalse("no IP row while not connected", rows.containsKey("分配的IP地址"));
        TextView button = activity.findViewById(R.id.cm);
        assertEquals("连接WiFi", button.getText().toString());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WifiConnectDialogFragment dialog = (WifiConnectDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("WifiConnectDialogFragment");
        assertNotNull("an unsaved secured network asks for its password", dialog);
        ((EditText) dialog.getView().findViewById(R.id.h0)).setText("secret123");
        dialog.getView().findViewById(R.id.a28).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        int networkId = shadowOf(wifiManager).getLastEnabledNetwork().first;
        assertEquals("\"CafeFree\"", shadowOf(wifiManager).getWifiConfiguration(networkId).SSID);
        assertEquals("正在连接...", button.getText().toString());
        assertFalse(button.isEnabled());

        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID("CafeFree");
        shadowOf(connected).setBSSID("00:11:22:33:44:55");
        shadowOf(connected).setLinkSpeed(72);
        shadowOf(connected).setInetAddress(InetAddress.getByAddress(new byte[]{10, 0, 0, 7}));
        shadowOf(wifiManager).setConnectionInfo(connected);
        NetworkInfo state = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, state));
        shadowOf(Looper.getMainLooper()).idle();

        rows = rows(activity);
        assertEquals("72Mbps", rows.get("最大连接速度"));
        assertEquals("10.0.0.7", rows.get("分配的IP地址"));
        assertEquals("忘记WiFi", button.getText().toString());

        button.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void cancellingThePasswordDialogKeepsTheCurrentNetwork() {
        Context app = AgreedStart.app();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"HomeNet\"";
        int homeId = wifiManager.addNetwork(home);
        wifiManager.enableNetwork(homeId, true);
        WifiInfo current = ShadowWifiInfo.newInstance();
        shadowOf(current).setSSID("HomeNet");
        shadowOf(current).setNetworkId(homeId);
        shadowOf(wifiManager).setConnectionInfo(current);

        WifiDetailActivity activity = openUnsavedWpa2Network(app);
        activity.findViewById(R.id.cm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WifiConnectDialogFragment dialog = (WifiConnectDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("WifiConnectDialogFragment");
        dialog.getView().findViewById(R.id.a1q).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("the network in use stays enabled", shadowOf(wifiManager).isNetworkEnabled(homeId));
    }

    /** Opens the details of CafeFree, an unsaved WPA2 network in range. */
    private static WifiDetailActivity openUnsavedWpa2Network(Context app) {
        WifiLookupInfo info = new WifiLookupInfo();
        info.ssid = "CafeFree";
        info.rssi = -60;
        info.state = "未连接";
        info.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return Robolectric.buildActivity(WifiDetailActivity.class,
                new Intent(app, WifiDetailActivity.class).putExtra("wifi_lookup_info", info)).setup().get();
    }
}
