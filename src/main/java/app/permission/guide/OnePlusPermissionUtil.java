/*
 * Permission handler used where the build display id contains "oneplus". It lists the permission
 * type ids it can guide, reports their grant state, and opens the matching settings screen or
 * guide activity for a chosen item. Every request runs through runWithListener. Overlay and
 * background-optimization requests post a guide runnable 500 ms after the settings start; the
 * other types only open a screen or a guide activity.
 */
package app.permission.guide;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.welvelix.common.permissionguide.activity.OnePlusAntiKilledGuideDialogActivity;

import java.util.HashSet;
import java.util.Set;

import app.core.Logger;
import app.permission.PermissionHandler;
import app.permission.PermissionUtils;
import guide.model.PermissionGuideItem;
import guide.model.PermissionTypeItem;
import app.util4.AppUtils;
import support.CallHelper;

public class OnePlusPermissionUtil extends PermissionHandler {
    public static final Logger LOG = Logger.forTag("OnePlusPermissionUtil");

    public static boolean isOnePlus() {
        // The display id is lower-cased before matching, so any capitalisation of the word counts.
        final String buildInfo = AppUtils.getSystemProperty("ro.build.display.id").toLowerCase();
        return buildInfo.contains("oneplus");
    }

    /**
     * Type 1 is offered only from API 23 and type 8 only when usage access is supported, so the
     * set holds 4 to 6 ids.
     */
    @Override
    public Set<Integer> getSupportedPermissions() {
        HashSet<Integer> supportedPermissions = new HashSet<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            supportedPermissions.add(1);
        }
        supportedPermissions.add(4);
        supportedPermissions.add(3);
        if (PermissionUtils.isUsageAccessSupported()) {
            supportedPermissions.add(8);
        }
        supportedPermissions.add(5);
        supportedPermissions.add(9);

        return supportedPermissions;
    }

    /**
     * Types 4 and 3 always return -1, and any type not listed, supported or not, returns 1. Types
     * 1, 5, 8 and 9 return the PermissionUtils result.
     */
    @Override
    public int checkPermission(Context context, int permissionType) {
        switch (permissionType) {
            case 1:
                return PermissionUtils.canDrawOverlays(context);
            case 4:
                return -1;
            case 5:
                return PermissionUtils.isNotificationListenerEnabled(context);
            case 3:
                return -1;
            case 8:
                return PermissionUtils.hasUsageStatsPermission(context);
            case 9:
                return PermissionUtils.isAccessibilityServiceEnabled(context);
        }
        return 1;
    }

    @Override
    public void requestPermission(Activity guideActivity, PermissionGuideItem item) {
        // Items that are not PermissionTypeItem throw ClassCastException here. Type 4 alone passes
        // 1 as runWithListener's second argument; the others pass 0.
        int typeId = ((PermissionTypeItem)item).typeId;
        if (typeId == 1) {
            runWithListener(item, 0, new Runnable() {
                @Override
                public void run() {
                    // When openOverlaySettings reports failure, only a debug line is logged; no
                    // guide or fallback screen follows.
                    boolean isSuccess = PermissionUtils.openOverlaySettings(guideActivity);
                    if (isSuccess) {
                        new Handler().postDelayed(new OnePlusGuideRunnable(OnePlusPermissionUtil.this, guideActivity), 500);
                    } else {
                        LOG.d("Fail to start float window activity!");
                    }
                }
            });
        } else if (typeId == 4) {
            runWithListener(item, 1, new Runnable() {
                @Override
                public void run() {
                    // No settings screen is opened for type 4; only the anti-killed guide activity
                    // starts.
                    CallHelper.startActivity(guideActivity, OnePlusAntiKilledGuideDialogActivity.class);
                }
            });
        } else if (typeId == 5) {
            runWithListener(item, 0, new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.openNotificationAccessSettings(guideActivity);
                }
            });
        } else if (typeId == 3) {
            runWithListener(item, 0, new Runnable() {
                @Override
                public void run() {
                    // The background optimization list is targeted by explicit component. A
                    // missing activity is logged, but OnePlusBackgroundRunnable is still posted
                    // 500 ms later.
                    try {
                        Intent intent = new Intent();
                        final ComponentName componentName = new ComponentName("com.android.settings",
                                "com.android.settings.Settings$BgOptimizeAppListActivity");
                        intent.setComponent(componentName);
                        guideActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LOG.exception(e);
                    }
                    new Handler().postDelayed(new OnePlusBackgroundRunnable(OnePlusPermissionUtil.this, guideActivity), 500);
                }
            });
        } else if (typeId == 8) {
            runWithListener(item, 0, new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.openUsageAccessSettings(guideActivity);
                }
            });
        } else if (typeId == 9) {
            runWithListener(item, 0, new Runnable() {
                @Override
                public void run() {
                    // Passes true to PermissionUtils.openAccessibilitySettings, whereas
                    // OppoPermissionUtil passes false.
                    PermissionUtils.openAccessibilitySettings(guideActivity, true);
                }
            });
        } else {
            CallHelper.logWithValue("Unexpected permission type, typeId: ", typeId, LOG);
        }
    }


}
