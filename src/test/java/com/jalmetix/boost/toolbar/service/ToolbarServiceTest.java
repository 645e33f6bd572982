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
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalmetix.boost.toolbar.ui.activity.FlashlightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import org.greenrobot.eventbus.EventBus;

import app.obnemex.model.NetworkSpeedEvent;

import wifi.boost.earn.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolbarServiceTest {

    /** The service posts the ongoing toolbar; its shortcut opens the boost page, its Wi-Fi button toggles Wi-Fi, it shows the larger speed and its torch button opens the flashlight. */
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

        // A download faster than the upload shows under the down arrow.
        EventBus.getDefault().post(new NetworkSpeedEvent(5000, 1200, "HomeNet"));
        toolbar = shadowOf(manager).getNotification(180702).contentView.apply(app, new FrameLayout(app));
        assertTrue(((TextView) toolbar.findViewById(R.id.a5h)).getText().toString().startsWith("↓"));

        // The torch button opens the flashlight page, which lights the torch; the button turns to its "on" colour.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        assertEquals(0xFFD81B60, ((GradientDrawable) toolbar.findViewById(R.id.toolbar_flashlight).getBackground()).getColor().getDefaultColor());
        toolbar.findViewById(R.id.toolbar_flashlight).performClick();
        Robolectric.buildActivity(FlashlightActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        toolbar = shadowOf(manager).getNotification(180702).contentView.apply(app, new FrameLayout(app));
        assertEquals(0xFFC0CA33, ((GradientDrawable) toolbar.findViewById(R.id.toolbar_flashlight).getBackground()).getColor().getDefaultColor());

        service.onDestroy();
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
