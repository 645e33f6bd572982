package com.jalmetix.boost.devicestatus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.StringResources;
import app.alvavel.MediaStoreFake;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceStatusActivityTest {

    @Test
    public void showsDeviceAndRefreshesBatteryAndMemoryFromTheSystem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreFake.agreedApp();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4350)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 310)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100);
        app.sendStickyBroadcast(battery);

        DeviceStatusActivity activity = Robolectric.buildActivity(DeviceStatusActivity.class).setup().get();
        assertEquals(Build.BRAND + " " + Build.MODEL, activity.deviceText.getText().toString());
        MediaStoreFake.idleUntil(() -> activity.voltageText.getText().toString().equals("4.4V"));

        assertEquals("4.4V", activity.voltageText.getText().toString());
        assertEquals(app.getString(StringResources.good), activity.healthStatusText.getText().toString());
        assertEquals("Li-ion", activity.batteryTechnologyText.getText().toString());
        assertTrue(activity.ramUsageText.getText().length() > 0);
        assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), activity.cpuCoresText.getText().toString());
        activity.refreshTimer.cancel();
    }
}
