/*
 * Permission handler for Flyme devices. It offers types 1, 4, 3, 5 and 9, plus 8 when usage access
 * is supported. checkPermission returns 1, 0 or -1 per type and defaults to 1. requestPermission
 * opens the matching settings through runWithListener. For types 1 and 3 it first opens the Meizu
 * permission center and, only if that start succeeded, posts guide dialog 96 or 97 after 500 ms.
 * getOverlayWindowType picks the overlay window type by SDK level.
 */
package app.permission.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.WindowManager;

import common.text.StringUtils;
import app.core.Logger;
import app.permission.PermissionHandler;
import app.permission.PermissionUtils;
import guide.model.PermissionGuideItem;
import guide.model.PermissionTypeItem;
import device.rom.MeizuRom;

import com.welvelix.common.permissionguide.activity.MeizuAntiKilledGuideDialogActivity;

import java.util.HashSet;
import java.util.Set;

public class MeizuPermissionUtil extends PermissionHandler {

    public static final Logger LOG = Logger.create("MeizuPermissionUtil");

    public static boolean isFlyme() {
        return MeizuRom.isMeizu();
    }

    @Override
    public Set<Integer> getSupportedPermissions() {
        // Unlike the Huawei handler, the set does not depend on SDK level; only type 8 is
        // conditional.
        Set<Integer> supportedPermissions = new HashSet<>();

        supportedPermissions.add(1);
        supportedPermissions.add(4);
        supportedPermissions.add(3);
        if (PermissionUtils.isUsageAccessSupported()) {
            supportedPermissions.add(8);
        }

        supportedPermissions.add(5);
        supportedPermissions.add(9);

        return supportedPermissions;
    }

    @Override
    public int checkPermission(Context context, int permissionType) {
        if (permissionType == 1) {
            // The overlay state comes from PermissionUtils as an int, not as a boolean mapped
            // here.
            return PermissionUtils.canDrawOverlays(context);
        } else if (permissionType == 4) {
            // No method to check now
            return -1;
        } else if (permissionType == 3) {
            // No method to check now
            return -1;
        } else if (permissionType == 5) {
            return PermissionUtils.isNotificationListenerEnabled(context);
        } else if (permissionType == 8) {
            return PermissionUtils.hasUsageStatsPermission(context);
        } else if (permissionType == 9) {
            return PermissionUtils.isAccessibilityServiceEnabled(context);
        }

        // Any id not handled above, including ids not in the supported set, reports 1.
        return 1;
    }

    @Override
    public int getOverlayWindowType() {
        // TYPE_APPLICATION_OVERLAY exists only from API 26, so older versions use TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            return WindowManager.LayoutParams.TYPE_TOAST;
        }
    }

    @Override
    public void requestPermission(final Activity activity, PermissionGuideItem permItem) {
        // The cast throws ClassCastException for items that are not PermissionTypeItem. Unknown
        // type ids are only logged.
        final int permissionType = ((PermissionTypeItem) permItem).typeId;
        if (permissionType == 1) {
            runWithListener(permItem, 0, new Runnable() {
                @Override
                public void run() {
                    // The guide is posted only when the permission center actually started, so the
                    // dialog never appears on its own.
                    if (openPermissionCenter(activity)) {
                        new Handler().postDelayed(new MeizuSafeGuide96Runnable(MeizuPermissionUtil.this, activity), 500);
                    }
                }
            });
        } else if (permissionType == 4) {
            // As in the Huawei handler, type 4 passes 1 to runWithListener and the other types
            // pass 0.
            runWithListener(permItem, 1, new Runnable() {
                @Override
                public void run() {
                    StringUtils.startActivity(activity, MeizuAntiKilledGuideDialogActivity.class);
                }
            });
        } else if (permissionType == 3) {
            runWithListener(permItem, 0, new Runnable() {
                @Override
                public void run() {
                    if (openPermissionCenter(activity)) {
                        new Handler().postDelayed(new MeizuSafeGuide97Runnable(MeizuPermissionUtil.this, activity), 500);
                    }
                }
            });
        } else if (permissionType == 5) {
            runWithListener(permItem, 0, new Runnable() {
                @Override
                public void run() {
                    // Types 5, 8 and 9 delegate the whole launch, and any fallback, to
                    // PermissionUtils, with no guide dialog here.
                    PermissionUtils.openNotificationAccessSettingsSafely(activity);
                }
            });
        } else if (permissionType == 8) {
            runWithListener(permItem, 0, new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.openUsageAccessSettings(activity);
                }
            });
        } else if (permissionType == 9) {
            runWithListener(permItem, 0, new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.openAccessibilitySettings(activity, true);
                }
            });
        } else {
            StringUtils.logWithValue("Unexpected permissionType, typeId: ", permissionType, LOG);
        }
    }

    /**
     * Returns true only when startActivity did not throw. Callers use the result to decide whether
     * to post the delayed guide.
     */
    public final boolean openPermissionCenter(final Activity activity) {
        Intent i = new Intent();
        i.setClassName("com.meizu.safe", "com.meizu.safe.permission.PermissionMainActivity");
        try {
            activity.startActivity(i);
            return true;
        } catch (Exception e) {
            LOG.logException(e);
            return false;
        }
    }
}
