package wifi.connect.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.wifimaster.main.ui.activity.MainActivity;
import com.welvelix.wifimaster.wifi.ui.activity.AgreedStart;
import com.welvelix.wifimaster.wifi.ui.activity.NetworkAccelerateActivity;
import com.welvelix.wifimaster.wifi.ui.activity.WifiDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.startup.helper.LocalDebugPrefs;
import app.ui.notification.WifiHelper;
import wifi.boost.earn.R;
import wifi.list.adapter.WifiListAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiScanFragmentTest {

    static ScanResult network(String ssid, int level, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "00:11:22:33:44:" + (10 + level % 80);
        result.capabilities = capabilities;
        result.level = level;
        result.frequency = 2412;
        return result;
    }

    /** Waits for the io-thread scan to post its rows, then returns the row showing ssid. */
    static View row(RecyclerView list, String ssid) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView name = list.getChildAt(c).findViewById(R.id.a93);
                if (ssid.equals(name.getText().toString())) {
                    return list.getChildAt(c);
                }
            }
        }
        throw new AssertionError("no row for " + ssid);
    }

    @Test
    public void tappingNetworksConnectsSavedAndOpenOnesAtOnceAndOthersThroughThePasswordDialog() throws Exception {
        Application app = AgreedStart.app();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        // The system's sticky Wi-Fi state broadcast, which Robolectric does not send.
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"HomeNet\"";
        int savedId = wifiManager.addNetwork(saved);
        shadowOf(wifiManager).setScanResults(Arrays.asList(network("HomeNet", -45, "[WPA2-PSK-CCMP][ESS]"),
                network("CafeFree", -70, "[WPA2-PSK-CCMP][ESS]"), network("CafeFree", -80, "[WPA2-PSK-CCMP][ESS]"),
                network("OpenAir", -85, "[ESS]"), network("OldWep", -88, "[WEP][ESS]")));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.vq);

        row(list, "HomeNet").performClick();
        Pair<Integer, Boolean> enabled = shadowOf(wifiManager).getLastEnabledNetwork();
        assertEquals(savedId, (int) enabled.first);
        assertTrue(enabled.second);

        row(list, "CafeFree").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WifiConnectDialogFragment dialog = (WifiConnectDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("WifiConnectDialogFragment");
        assertNotNull("an unsaved network asks for its password", dialog);
        View content = dialog.getView();
        assertEquals("CafeFree", ((TextView) content.findViewById(R.id.a93)).getText().toString());
        View connect = content.findViewById(R.id.a28);
        ((EditText) content.findViewById(R.id.h0)).setText("short");
        assertTrue("fewer than 8 characters keep connect disabled", !connect.isEnabled());
        ((EditText) content.findViewById(R.id.h0)).setText("secret123");
        connect.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        enabled = shadowOf(wifiManager).getLastEnabledNetwork();
        WifiConfiguration added = shadowOf(wifiManager).getWifiConfiguration(enabled.first);
        assertEquals("\"CafeFree\"", added.SSID);
        assertEquals("\"secret123\"", added.preSharedKey);
        assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertTrue("the dialog closes after connecting", main.getSupportFragmentManager().findFragmentByTag("WifiConnectDialogFragment") == null);

        // A wrong password reopens the dialog for the same network, once per attempt.
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        dialog = (WifiConnectDialogFragment) main.getSupportFragmentManager().findFragmentByTag("WifiConnectDialogFragment");
        assertEquals("CafeFree", dialog.wifiInfo.ssid);
        dialog.getView().findViewById(R.id.a1q).performClick();
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("WifiConnectDialogFragment") == null);

        // An open network connects at once, without a password; a WEP key goes to the WEP key slot.
        row(list, "OpenAir").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("WifiConnectDialogFragment") == null);
        added = shadowOf(wifiManager).getWifiConfiguration(shadowOf(wifiManager).getLastEnabledNetwork().first);
        assertEquals("\"OpenAir\"", added.SSID);
        assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        row(list, "OldWep").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (WifiConnectDialogFragment) main.getSupportFragmentManager().findFragmentByTag("WifiConnectDialogFragment");
        ((EditText) dialog.getView().findViewById(R.id.h0)).setText("wepkey4567890");
        dialog.getView().findViewById(R.id.a28).performClick();
        added = shadowOf(wifiManager).getWifiConfiguration(shadowOf(wifiManager).getLastEnabledNetwork().first);
        assertEquals("\"wepkey4567890\"", added.wepKeys[0]);

        row(list, "CafeFree").findViewById(R.id.nu).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(WifiDetailActivity.class.getName(), detail.getComponent().getClassName());

        // Connected to the saved network: the header names it and the list leaves it out.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setNetworkId(savedId);
        shadowOf(wifiManager).setConnectionInfo(info);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() != 3; i++) {
            Thread.sleep(20); // the rescan runs on an io thread
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("已连接WiFi", ((TextView) main.findViewById(R.id.a5i)).getText().toString());
        assertEquals("HomeNet", ((TextView) main.findViewById(R.id.a5e)).getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("CafeFree", ((WifiListAdapter) list.getAdapter()).wifiList.get(0).ssid);

        // The header button pulses "slow, accelerate" until an acceleration within the last 30 minutes.
        Button accelerate = main.findViewById(R.id.ce);
        assertEquals("当前网速慢，一键加速", accelerate.getText().toString());
        accelerate.performClick();
        assertEquals(NetworkAccelerateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        LocalDebugPrefs.PREFS.putLong(app, "last_network_accelerate_time", System.currentTimeMillis() - 10 * 60 * 1000L);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("立即加速", accelerate.getText().toString());
    }

    @Test
    public void locationPermissionThenLocationServiceThenWifiSwitchGateTheList() {
        Application app = AgreedStart.app();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));

        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        WifiScanFragment fragment = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WifiScanFragment) {
                fragment = (WifiScanFragment) f;
            }
        }
        assertEquals(View.VISIBLE, fragment.permissionView.getVisibility());
        assertEquals(View.GONE, fragment.wifiList.getVisibility());
        assertEquals("扫描免费 WiFi，需授权位置权限", fragment.permissionTitle.getText().toString());
        fragment.permissionButton.performClick();
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_COARSE_LOCATION));

        shadowOf(app).grantPermissions(WifiScanFragment.LOCATION_PERMISSIONS);
        fragment.onRequestPermissionsResult(100, WifiScanFragment.LOCATION_PERMISSIONS, new int[]{0, 0});
        assertEquals("扫描免费 WiFi，请先开启定位服务", fragment.permissionTitle.getText().toString());
        fragment.permissionButton.performClick();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        fragment.onActivityResult(0x65, 0, null);
        assertEquals(View.GONE, fragment.permissionView.getVisibility());
        assertEquals(View.VISIBLE, fragment.wifiList.getVisibility());

        // The user turns Wi-Fi off.
        wifiManager.setWifiEnabled(false);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WiFi 开关未开启", fragment.permissionTitle.getText().toString());
        fragment.permissionButton.performClick();
        assertTrue(wifiManager.isWifiEnabled());

        // Leaving the screen releases the storage permission receiver.
        controller.destroy();
        assertFalse(fragment.permissionManager.receiverRegistered);
    }

    @Test
    public void aSavedNetworkWithIdZeroIsEnabledWithoutBeingAddedAgain() {
        Application app = AgreedStart.app();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        WifiConfiguration saved = WifiHelper.createConfiguration("HomeNet", "secret123", WifiHelper.WifiCipher.WIFICIPHER_WPA);
        saved.networkId = 0; // the id the platform gives the first saved network

        assertTrue(WifiHelper.getInstance(app).connect(saved));
        assertEquals(0, (int) shadowOf(wifiManager).getLastEnabledNetwork().first);
    }
}
