package com.jalmetix.boost.toolbar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import wifi.boost.earn.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolbarServiceTest {

    /** The service posts the ongoing toolbar; its shortcut opens the boost page and its Wi-Fi button toggles Wi-Fi. */
    @Test
    public void toolbarNotification() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        ToolbarService service = Robolectric.setupService(ToolbarService.class);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(180702);
        assertNotNull(notification);
        assertEquals(180702, shadowOf(service).getLastForegroundNotificationId());

        View toolbar = notification.contentView.apply(app, new FrameLayout(app));
        toolbar.findViewById(R.id.oo).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("action_jump_feature_page_phone_booster", started.getAction());
        assertEquals("Toolbar", started.getStringExtra("source"));

        app.sendBroadcast(new Intent("action_switch_wifi").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifi.isWifiEnabled());

        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ToolbarService.wifiEnabled);

        service.onDestroy();
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
