package com.jalmetix.boost.batterysaver.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.TextView;

import com.jalmetix.boost.main.service.FCAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.accessibility2.ForceStopAccessibilityService;
import app.boost.braviro.BoostHost;
import wifi.boost.earn.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatterySaverTest {

    /** The user granted the overlay and turned on the app's accessibility service; Android binds it. */
    static FCAccessibilityService grantOverlayAndAccessibility(Application application) {
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putInt(application.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                application.getPackageName() + "/" + FCAccessibilityService.class.getName());
        return Robolectric.setupService(FCAccessibilityService.class);
    }

    @Test
    public void hibernateOpensEachSuggestedAppsDetailPageAndCountsThem() {
        Application application = BoostHost.agreedApp();
        BoostHost.install("com.whatsapp", "WhatsApp"); // in the raw white list: kept running
        BoostHost.install("com.example.maps", "Maps");
        BoostHost.install("com.example.game", "Game");
        grantOverlayAndAccessibility(application);

        BatterySaverMainActivity main = Robolectric.buildActivity(BatterySaverMainActivity.class).setup().get();
        BoostHost.idle(1);
        assertEquals("/2", ((TextView) main.findViewById(R.id.tv_apps_count)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_hibernated_count)).getText().toString());
        Button hibernate = main.findViewById(R.id.btn_hibernate);
        assertTrue(hibernate.isEnabled());
        hibernate.performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(HibernateAppActivity.class.getName(), start.getComponent().getClassName());

        List<Boolean> forceStopSwitch = new ArrayList<>();
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                forceStopSwitch.add(intent.getBooleanExtra("enable_try_hibernate", false));
            }
        }, new IntentFilter("action_control_hibernate"), Context.RECEIVER_NOT_EXPORTED);
        ActivityController<HibernateAppActivity> controller = Robolectric.buildActivity(HibernateAppActivity.class, start).setup();
        HibernateAppActivity page = controller.get();
        BoostHost.idle(7);
        // The accessibility helper clicks "Force stop" only between the enable and the disable.
        assertEquals(Boolean.TRUE, forceStopSwitch.get(0));
        assertFalse(ForceStopAccessibilityService.hibernateEnabled);
        List<String> opened = new ArrayList<>();
        Intent next;
        Intent result = null;
        while ((next = shadowOf(application).getNextStartedActivity()) != null) {
            if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction())) {
                opened.add(next.getData().getSchemeSpecificPart());
            } else if (next.hasExtra("key_total_hibernated_size")) {
                result = next;
            }
        }
        opened.sort(null);
        assertEquals("[com.example.game, com.example.maps]", opened.toString());

        controller.newIntent(result);
        assertEquals(page.getString(R.string.desc_number_apps, 2), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Robolectric's node has no text/id search: this one searches the node's children, as the framework does. */
    @Implements(AccessibilityNodeInfo.class)
    public static class ShadowSearchableNode extends ShadowAccessibilityNodeInfo {
        @RealObject AccessibilityNodeInfo node;

        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
            List<AccessibilityNodeInfo> found = new ArrayList<>();
            for (int i = 0; i < node.getChildCount(); i++) {
                CharSequence childText = node.getChild(i).getText();
                if (childText != null && childText.toString().toLowerCase().contains(text.toLowerCase())) {
                    found.add(node.getChild(i));
                }
            }
            return found;
        }

        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String id) {
            List<AccessibilityNodeInfo> found = new ArrayList<>();
            for (int i = 0; i < node.getChildCount(); i++) {
                if (id.equals(node.getChild(i).getViewIdResourceName())) {
                    found.add(node.getChild(i));
                }
            }
            return found;
        }
    }

    static AccessibilityNodeInfo window(AccessibilityNodeInfo button) {
        AccessibilityNodeInfo window = AccessibilityNodeInfo.obtain();
        shadowOf(window).addChild(button);
        return window;
    }

    static AccessibilityNodeInfo button(String text) {
        AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain();
        button.setClassName("android.widget.Button");
        button.setText(text);
        button.setEnabled(true);
        button.setViewIdResourceName("android:id/button1");
        return button;
    }

    static void windowShown(FCAccessibilityService service, String windowClass, AccessibilityNodeInfo source) {
        AccessibilityEvent event = new AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName(windowClass);
        shadowOf(event).setSourceNode(source);
        service.onAccessibilityEvent(event);
    }

    @Test
    @Config(shadows = ShadowSearchableNode.class)
    public void accessibilityServiceTapsForceStopAndOkOnlyWhileHibernating() {
        Application application = BoostHost.agreedApp();
        FCAccessibilityService service = grantOverlayAndAccessibility(application);
        String details = "com.android.settings.applications.InstalledAppDetailsTop";

        AccessibilityNodeInfo idle = button("Force stop");
        windowShown(service, details, window(idle));
        assertTrue(shadowOf(idle).getPerformedActions().isEmpty());

        ForceStopAccessibilityService.sendEnableHibernate(application);
        BoostHost.idle(1);
        AccessibilityNodeInfo forceStop = button("Force stop");
        windowShown(service, details, window(forceStop));
        assertTrue(shadowOf(forceStop).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
        AccessibilityNodeInfo ok = button("OK");
        windowShown(service, "android.app.AlertDialog", window(ok));
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
        AccessibilityNodeInfo other = button("Uninstall");
        windowShown(service, details, window(other));
        assertTrue(shadowOf(other).getPerformedActions().isEmpty());

        ForceStopAccessibilityService.sendDisableHibernate(application);
        BoostHost.idle(1);
        AccessibilityNodeInfo after = button("Force stop");
        windowShown(service, details, window(after));
        assertTrue(shadowOf(after).getPerformedActions().isEmpty());
    }
}
