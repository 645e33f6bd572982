package com.jalmetix.boost.networkanalysis.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.batterysaver.ui.activity.HibernateAppActivity;
import com.jalmetix.boost.main.service.FCAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.util.Set;

import app.boost.braviro.BoostHost;
import app.network.monitor.DefaultAppsProvider;
import app.network.monitor.TrafficMonitor;
import app.network.util.NetworkNameProvider;
import app.util4.JunkDataHolder;
import wifi.boost.earn.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkAnalysisTest {

    @Test
    public void listsRecentNetworkAppsAndStopsTheSelectedOnes() throws Exception {
        Application application = BoostHost.agreedApp();
        NetworkNameProvider.instance = null;
        TrafficMonitor.instance = null;
        DefaultAppsProvider.instance = null;
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putInt(application.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                application.getPackageName() + "/" + FCAccessibilityService.class.getName());
        BoostHost.install("com.whatsapp", "WhatsApp"); // in the raw white list: listed, not preselected
        BoostHost.install("com.example.stream", "Stream");

        NetworkAnalysisMainActivity page = Robolectric.buildActivity(NetworkAnalysisMainActivity.class).setup().get();
        RecyclerView apps = page.findViewById(R.id.rv_background_apps);
        Button stop = page.findViewById(R.id.btn_stop);
        // The traffic sampler ticks on its own timer thread and posts the summary to the main thread.
        for (int i = 0; i < 100 && apps.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, apps.getAdapter().getItemCount());
        assertEquals(page.getString(R.string.btn_stop_apps, 1), stop.getText().toString());

        stop.performClick();
        Intent hibernate = shadowOf(page).getNextStartedActivity();
        assertEquals(HibernateAppActivity.class.getName(), hibernate.getComponent().getClassName());
        assertEquals("network_analysis", hibernate.getStringExtra("source_from"));
        Set<?> selected = (Set<?>) JunkDataHolder.getInstance().dataMap.get("hibernate_app://selected_hibernate_apps");
        assertEquals(1, selected.size());

        Robolectric.buildActivity(HibernateAppActivity.class, hibernate).setup();
        BoostHost.idle(4);
        assertTrue(TrafficMonitor.getInstance(application).lastActiveTimes.containsKey("com.example.stream"));
    }
}
