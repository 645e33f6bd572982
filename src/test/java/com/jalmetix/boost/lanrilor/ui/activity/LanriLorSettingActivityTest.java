package com.jalmetix.boost.lanrilor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.welvelix.common.ui.thinklist.ThinkList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.IdRes;
import app.charge.monitor.BatteryPrefs;
import app.charge.monitor.LanriLor;
import app.store.list.ThinkItemView;

@RunWith(RobolectricTestRunner.class)
public class LanriLorSettingActivityTest {

    /** Overcharge settings are masked until the charge monitor is switched on; the alert switch is saved; the ringtone row opens the chooser. */
    @Test
    public void monitorAndOverchargeSettings() {
        Application app = RuntimeEnvironment.getApplication();
        LanriLor.instance = null; // a singleton from an earlier test in the shared sandbox holds that test's app
        LanriLorSettingActivity activity = Robolectric.buildActivity(LanriLorSettingActivity.class).setup().get();
        View mask = activity.findViewById(IdRes.overcharge_alert_disable_mask);
        assertEquals(View.VISIBLE, mask.getVisibility());

        ((ThinkItemView) ((ThinkList) activity.findViewById(IdRes.tl_general)).getChildAt(0)).toggleButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(LanriLor.getInstance(app).isEnabled());
        assertEquals(View.GONE, mask.getVisibility());

        ThinkList overcharge = activity.findViewById(IdRes.tl_overcharge_alert);
        ((ThinkItemView) overcharge.getChildAt(0)).toggleButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(BatteryPrefs.prefs.getBoolean(app, "overcharge_alert_enabled", false));

        overcharge.getChildAt(1).performClick();
        assertEquals(ChooseRingtoneActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
