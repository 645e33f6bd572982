package com.welvelix.wifimaster.wifi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import app.IdRes;
import app.home.card.TaskResultFragment;
import wifi.boost.earn.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArpCheckActivityTest {

    @Test
    public void scanListsThisDeviceFirstAndTheResultLinkOpensTheDeviceList() throws Exception {
        Context app = AgreedStart.app();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{10, 0, 0, 7}));
        shadowOf(wifiManager).setConnectionInfo(info);

        ArpCheckActivity activity = Robolectric.buildActivity(ArpCheckActivity.class).setup().get();
        View done = activity.findViewById(R.id.oj);
        for (int i = 0; i < 300 && done.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50); // the pings run on worker threads; the list is posted back
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals("扫描到 1 台设备", ((TextView) activity.findViewById(R.id.a1e)).getText().toString());
        assertEquals(activity.getString(R.string.a17, "1"), ((TextView) activity.findViewById(R.id.a7z)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Fragment result = activity.getSupportFragmentManager().findFragmentById(R.id.tj);
        assertTrue("result page shown: " + result, result instanceof TaskResultFragment);
        TextView link = result.getView().findViewById(IdRes.tv_link_message);
        assertEquals(activity.getString(R.string.a1h), link.getText().toString());
        link.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectedDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        ConnectedDeviceActivity devices = Robolectric.buildActivity(ConnectedDeviceActivity.class, next).setup().get();
        RecyclerView list = devices.findViewById(R.id.uy);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("10.0.0.7", ((TextView) row.findViewById(R.id.a42)).getText().toString());
        assertEquals("未知设备", ((TextView) row.findViewById(R.id.a4o)).getText().toString());
        assertEquals("this device is marked", View.VISIBLE, row.findViewById(R.id.a4d).getVisibility());
    }
}
