package com.jalmetix.boost.lanrilor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.jalmetix.boost.main.AgreedHost;

import com.jalmetix.boost.lockscreen.ui.activity.LockScreenActivity;
import com.jalmetix.boost.optimizereminder.ui.activity.OptimizeReminderPopActivity;
import com.jalmetix.boost.torrenor.ui.activity.TorreNorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.charge.monitor.LanriLor;
import app.charge.receiver.PowerConnectionReceiver;
import wifi.boost.earn.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanriLorActivityTest {

    /** The charge report shows how much this charge has added and its state; the gear opens the charge settings. */
    @Test
    public void chargeReport() {
        Application app = AgreedHost.agreedApp(null);
        LanriLor.instance = null; // a singleton from an earlier test in the shared sandbox holds that test's app
        // Screens that an earlier test left "showing" make this one close at once.
        TorreNorActivity.isShowing = false;
        OptimizeReminderPopActivity.isForeground = false;
        LockScreenActivity.isShowing = false;
        battery(app, 40);
        new PowerConnectionReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        battery(app, 55);

        LanriLorActivity activity = Robolectric.buildActivity(LanriLorActivity.class).setup().get();
        assertEquals("15%", ((TextView) activity.findViewById(R.id.tv_total_charge_value)).getText().toString());
        assertEquals(activity.getString(R.string.good), ((TextView) activity.findViewById(R.id.tv_charging_status_value)).getText().toString());

        activity.findViewById(R.id.iv_setting).performClick();
        assertEquals(LanriLorSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        new PowerConnectionReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_DISCONNECTED));
    }

    private static void battery(Application app, int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
    }
}
