package com.jalmetix.boost.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;

import com.welvelix.wifimaster.main.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.IdRes;
import app.LayoutRes;
import app.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class OneTapWidgetProvidersTest {

    /** Each widget records that it is placed, and its tap opens MainActivity with its jump action. */
    @Test
    public void widgetsOpenTheirPages() throws Exception {
        check(new OneTapToCleanWidgetProvider(), LayoutRes.one_tap_clean, "is_clean_widget_available",
                "action_jump_feature_page_junk_clean_from_shortcut");
        check(new OneTapToBoostWidgetProvider(), LayoutRes.one_tap_boost, "is_boost_widget_available",
                "action_jump_feature_page_clean_memory");
        check(new OneTapToCoolerWidgetProvider(), LayoutRes.one_tap_cooler, "is_cooler_widget_available",
                "action_jump_feature_page_cpu_cooler_from_shortcut");
        check(new OneTapToBatteryWidgetProvider(), LayoutRes.one_tap_battery, "is_battery_widget_available",
                "action_jump_feature_page_battery_saver");
    }

    private void check(AppWidgetProvider provider, int layout, String pref, String action) {
        Application app = RuntimeEnvironment.getApplication();
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        assertTrue(AppPrefs.config.getBoolean(app, pref, false));

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(provider.getClass(), layout);
        widgets.getViewFor(id).findViewById(IdRes.v_widget).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(action, started.getAction());
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertFalse(AppPrefs.config.getBoolean(app, pref, true));
    }
}
