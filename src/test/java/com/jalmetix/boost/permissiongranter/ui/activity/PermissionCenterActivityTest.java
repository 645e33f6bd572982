package com.jalmetix.boost.permissiongranter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.wifimaster.wifi.ui.activity.AgreedStart;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.IdRes;
import app.StringResources;
import app.permission.guide.DefaultPermissionUtil;
import app.permission.ui.view.PermissionListItemView;
import app.remoteconfig.RemoteConfig;
import app.remoteconfig.RemoteSwitch;
import guide.model.PermissionGuideItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PermissionCenterActivityTest {

    @Rule
    public final RemoteSwitch remoteSwitch = new RemoteSwitch();

    @Test
    public void listsTheMissingOverlayPermissionOpensItsSettingsAndMovesItToGrantedOnReturn() {
        AgreedStart.app();
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<PermissionCenterActivity> controller = Robolectric.buildActivity(PermissionCenterActivity.class).setup();
        PermissionCenterActivity activity = controller.get();

        ThinkList notGranted = activity.findViewById(IdRes.not_granted_permission_show);
        ThinkList granted = activity.findViewById(IdRes.granted_permission_show);
        assertEquals(View.VISIBLE, notGranted.getVisibility());
        assertEquals(1, notGranted.getChildCount());
        assertEquals(activity.getString(StringResources.permission_item_title_float_window),
                ((PermissionListItemView) notGranted.getChildAt(0)).titleView.getText().toString());
        assertEquals(View.GONE, granted.getVisibility());

        View oneTap = activity.findViewById(IdRes.one_tap_to_enable);
        assertEquals(View.VISIBLE, oneTap.getVisibility());
        oneTap.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().stop().restart().start().resume();
        assertEquals(View.GONE, notGranted.getVisibility());
        assertEquals(View.VISIBLE, granted.getVisibility());
        assertEquals(1, granted.getChildCount());
        assertEquals(View.GONE, oneTap.getVisibility());
    }

    @Test
    public void oneTapOpensTheNextMissingPermissionOnReturn() throws Exception {
        remoteSwitch.on(AgreedStart.app(), "app_CaredPermissionTypes");
        RemoteConfig.configJson.put("app_CaredPermissionTypes", new JSONArray().put("1").put("5"));
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<PermissionCenterActivity> controller = Robolectric.buildActivity(PermissionCenterActivity.class).setup();
        PermissionCenterActivity activity = controller.get();

        activity.findViewById(IdRes.one_tap_to_enable).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().stop().restart().start().resume();
        shadowOf(activity).getNextStartedActivity(); // the hint shown over the settings page
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theSuggestDialogIsRestoredAfterARotation() {
        AgreedStart.app();
        ShadowSettings.setCanDrawOverlays(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionCenterActivity.class)
                .putExtra("should_show_dialog", true);
        ActivityController<PermissionCenterActivity> controller = Robolectric.buildActivity(PermissionCenterActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("SuggestPermissionGrantDialogFragment"));

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("SuggestPermissionGrantDialogFragment"));
    }

    @Test
    public void theGuideCallbackStartsBeforeTheSettingsPageOpensAndEndsAfterIt() {
        AgreedStart.app();
        PermissionCenterActivity activity = Robolectric.buildActivity(PermissionCenterActivity.class).setup().get();
        PermissionGuideItem item = new DefaultPermissionUtil().createRequest(1);
        List<String> calls = new ArrayList<>();
        item.callback = new PermissionGuideItem.Callback() {
            @Override
            public void onGuideStart(PermissionGuideItem guideItem, int statusCode) {
                calls.add("start, settings open: " + (shadowOf(activity).peekNextStartedActivity() != null));
            }

            @Override
            public void onGuideEnd(PermissionGuideItem guideItem, int statusCode) {
                calls.add("end, settings open: " + (shadowOf(activity).peekNextStartedActivity() != null));
            }
        };
        item.startGuide(activity);
        assertEquals(Arrays.asList("start, settings open: false", "end, settings open: true"), calls);
    }
}
