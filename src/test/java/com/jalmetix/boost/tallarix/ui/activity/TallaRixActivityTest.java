package com.jalmetix.boost.tallarix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.IdRes;
import app.boost.braviro.BoostHost;
import app.tallarix.TallaRixHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TallaRixActivityTest {

    @Test
    public void coolerShowsTemperatureStopsAppsAndReportsThem() {
        Application application = BoostHost.agreedApp();
        application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 423));
        BoostHost.install("com.example.game", "Game");

        TallaRixActivity cooler = Robolectric.buildActivity(TallaRixActivity.class).setup().get();
        TextView temperature = cooler.findViewById(IdRes.tv_temperature);
        assertFalse(temperature.getText().toString().isEmpty());
        BoostHost.idle(6);

        assertEquals(cooler.getString(wifi.boost.earn.R.string.text_apps_cooled, 1),
                ((TextView) cooler.findViewById(IdRes.tv_title)).getText().toString());
        ActivityManager am = (ActivityManager) cooler.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertTrue(TallaRixHelper.tallaRixPrefs.getLong(cooler, "last_cpu_cool_down_time", 0L) > 0);
    }
}
