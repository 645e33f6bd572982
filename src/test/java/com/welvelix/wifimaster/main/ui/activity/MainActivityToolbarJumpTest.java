package com.welvelix.wifimaster.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.welvelix.wifimaster.wifi.ui.activity.AgreedStart;
import com.welvelix.wifimaster.wifi.ui.activity.ArpCheckActivity;
import com.welvelix.wifimaster.wifi.ui.activity.NetworkSpeedTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.config.JalmeTixManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityToolbarJumpTest {

    /** The intent a toolbar shortcut sends (SpeedNotificationBuilder). */
    private static Intent toolbar(Context context, String action) {
        return JalmeTixManager.getInstance().createActionIntent(context, action).putExtra("source", "Toolbar");
    }

    @Test
    public void toolbarShortcutsOpenTheNetworkPagesOnStartAndWhileRunning() {
        Context app = AgreedStart.app();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, toolbar(app, "action_jump_page_arp_check")).setup();
        Intent arp = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ArpCheckActivity.class.getName(), arp.getComponent().getClassName());
        assertTrue((arp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        controller.newIntent(toolbar(app, "action_jump_page_network_speed_test"));
        assertEquals(NetworkSpeedTestActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
