/*
 * Checks and opens the system guides for accessibility, notification, overlay, usage and
 * auto-start permissions, each through one lazily created PermissionGuideItem. The same item is
 * cached in a static field and shared by its check and its guide. A check asks the item's manager
 * for a status: 1 means granted, -1 defers to the item's own isGranted, and any other value means
 * denied. Opening a guide schedules checkDelayed, which re-runs the matching check a minute later
 * on CommonUtils.mainHandler and reports the outcome to AnalyticsTracker. The no-argument checks
 * read CommonUtils.application, so they need it to be set. PermissionCard supplies the icon,
 * title, image and background color for the permission screen.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.jalmetix.boost.permissiongranter.ui.activity.EnableAccessibilityFullScreenVideoPlayActivity;
import com.jalmetix.boost.permissiongranter.ui.activity.EnableAccessibilityGuideDialogActivity;

import app.ColorRes;
import app.DrawableRes;
import app.StringResources;
import app.config.JalmeTixManager;
import app.permission.DefaultPermissionConfig;
import app.permission.PermissionManager;
import app.startup.helper.AppInitializationHelper;
import app.startup.helper.RemoteConfigReader;
import app.tracking.AnalyticsTracker;
import common.text.StringUtils;
import device.rom.EmuiRom;
import guide.model.PermissionGuideItem;
import guide.model.PermissionTypeItem;

import java.util.HashMap;

import wifi.boost.earn.R;

public class PermissionGuide {
    public static PermissionGuideItem accessibilityPermission;
    public static PermissionGuideItem overlayPermission;
    public static PermissionGuideItem notificationPermission;
    public static PermissionGuideItem usagePermission;
    public static PermissionGuideItem autoStartPermission;
    public static int[] fallbackTypes = {10, 1};
    public static int[] permissionTypes = {1, 5, 8};

    /**
     * A deferred yes/no test that checkDelayed runs when its timer fires; method references and
     * lambdas fill it.
     */
    public interface Condition {
        boolean check();
    }

    // A status of 1 means granted; -1 defers to the item's own check.
    public static boolean isAccessibilityGranted(Context context) {
        // Type id 9 is also used by openAccessibilityGuide, so both reach the same cached item.
        if (accessibilityPermission == null) {
            accessibilityPermission = PermissionManager.getHandler().createRequest(9);
        }
        PermissionGuideItem item = accessibilityPermission;
        // The cast throws ClassCastException if createRequest returns another kind of
        // PermissionGuideItem; the same holds in each check below.
        PermissionTypeItem typeItem = (PermissionTypeItem) item;
        int status = typeItem.manager.checkPermission(context, typeItem.typeId);
        if (status == 1) {
            return true;
        } else if (status == -1) {
            return item.isGranted(context);
        }
        return false;
    }

    public static boolean isNotificationGranted(Context context) {
        if (notificationPermission == null) {
            notificationPermission = PermissionManager.getHandler().createRequest(5);
        }
        PermissionGuideItem item = notificationPermission;
        PermissionTypeItem typeItem = (PermissionTypeItem) item;
        int status = typeItem.manager.checkPermission(context, typeItem.typeId);
        if (status == 1) {
            return true;
        } else if (status == -1) {
            return item.isGranted(context);
        }
        return false;
    }

    public static boolean isOverlayGranted(Context context) {
        if (overlayPermission == null) {
            overlayPermission = PermissionManager.getHandler().createRequest(1);
        }
        PermissionGuideItem item = overlayPermission;
        PermissionTypeItem typeItem = (PermissionTypeItem) item;
        int status = typeItem.manager.checkPermission(context, typeItem.typeId);
        if (status == 1) {
            return true;
        } else if (status == -1) {
            return item.isGranted(context);
        }
        return false;
    }

    public static boolean isUsageGranted(Context context) {
        if (usagePermission == null) {
            usagePermission = PermissionManager.getHandler().createRequest(8);
        }
        PermissionGuideItem item = usagePermission;
        PermissionTypeItem typeItem = (PermissionTypeItem) item;
        int status = typeItem.manager.checkPermission(context, typeItem.typeId);
        if (status == 1) {
            return true;
        } else if (status == -1) {
            return item.isGranted(context);
        }
        return false;
    }

    public static boolean isAutoStartGranted(Context context) {
        if (autoStartPermission == null) {
            autoStartPermission = PermissionManager.getHandler().createRequest(2);
        }
        PermissionGuideItem item = autoStartPermission;
        PermissionTypeItem typeItem = (PermissionTypeItem) item;
        int status = typeItem.manager.checkPermission(context, typeItem.typeId);
        if (status == 1) {
            return true;
        } else if (status == -1) {
            return item.isGranted(context);
        }
        return false;
    }

    /**
     * API 22 (LOLLIPOP_MR1) or newer. hasUsagePermission tests this first, so below that level the
     * usage item is never created.
     */
    public static boolean isSdkSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean hasAccessibilityPermission() {
        return isAccessibilityGranted(CommonUtils.application);
    }

    public static boolean hasNotificationPermission() {
        return isNotificationGranted(CommonUtils.application);
    }

    /**
     * Gives the same result as hasAccessibilityPermission.
     */
    public static boolean isAccessibilityActive() {
        return isAccessibilityGranted(CommonUtils.application);
    }

    public static boolean hasUsagePermission() {
        return isSdkSupported() && isUsageGranted(CommonUtils.application);
    }

    public static void openAccessibilityGuide(Activity activity) {
        // On EMUI the system accessibility settings open first, then a video or a dialog is
        // started on top of them, as remote config decides; other ROMs use the item's own guide.
        if (EmuiRom.isEmui()) {
            activity.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
            if (RemoteConfigReader.isShowAccessibilityGuideVideoDirectly()) {
                StringUtils.startActivity(activity, EnableAccessibilityFullScreenVideoPlayActivity.class);
            } else {
                EnableAccessibilityGuideDialogActivity.start(activity);
            }
        } else {
            if (accessibilityPermission == null) {
                accessibilityPermission = PermissionManager.getHandler().createRequest(9);
            }
            accessibilityPermission.startGuide(activity);
        }
        // Either branch is re-checked one minute later.
        checkDelayed("Accessibility",
                PermissionGuide::hasAccessibilityPermission);
    }

    public static void openNotificationGuide(Activity activity) {
        if (notificationPermission == null) {
            notificationPermission = PermissionManager.getHandler().createRequest(5);
        }
        notificationPermission.startGuide(activity);
        checkDelayed("Notification",
                PermissionGuide::hasNotificationPermission);
    }

    public static void openOverlayGuide(Activity activity) {
        if (overlayPermission == null) {
            overlayPermission = PermissionManager.getHandler().createRequest(1);
        }
        overlayPermission.startGuide(activity);
        // Overlay has no no-argument helper, so a lambda passes the application context itself.
        checkDelayed("Overlay",
                () -> isOverlayGranted(CommonUtils.application));
    }

    public static void openUsageGuide(Activity activity) {
        if (usagePermission == null) {
            usagePermission = PermissionManager.getHandler().createRequest(8);
        }
        usagePermission.startGuide(activity);
        checkDelayed("Usage",
                PermissionGuide::hasUsagePermission);
    }

    // The same checks and guides under the names other callers use.

    public static boolean isPermissionGranted(Context context) {
        return isUsageGranted(context);
    }

    public static boolean isUsageAccessGranted(Context context) {
        return isUsageGranted(context);
    }

    public static boolean isNotificationAccessGranted(Context context) {
        return isNotificationGranted(context);
    }

    public static boolean isFloatWindowGranted(Context context) {
        return isOverlayGranted(context);
    }

    public static void showUsageAccessGuide(Activity activity) {
        openUsageGuide(activity);
    }

    public static void openUsageAccessSetting(Activity activity) {
        openUsageGuide(activity);
    }

    public static void openAccessibilitySetting(Activity activity) {
        openAccessibilityGuide(activity);
    }

    /**
     * Tracks one event for every result and a second event when the outcome is false.
     */
    public static void reportPermissionResult(String permission, boolean outcome) {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        new HashMap<String, String>().put(permission, String.valueOf(outcome));
        tracker.trackEvent();
        if (!outcome) {
            AnalyticsTracker failureTracker = AnalyticsTracker.getInstance();
            new HashMap<String, String>().put(permission, Build.MANUFACTURER + "_" + Build.VERSION.SDK_INT);
            failureTracker.trackEvent();
        }
    }

    // Re-checks the permission a minute after the guide was opened and reports the result.
    public static void checkDelayed(String permission, PermissionGuide.Condition condition) {
        // The condition runs when the timer fires, not now, so it sees whatever the user chose in
        // settings during that minute.
        Runnable action = () -> {
            boolean outcome = condition.check();
            reportPermissionResult(permission, outcome);
        };
        // Every call posts its own independent check, and none is cancelled, so opening a guide
        // twice reports twice.
        CommonUtils.mainHandler.postDelayed(action, 60000L);
    }

    public static class PermissionCard extends DefaultPermissionConfig {
        public Context appContext;

        /**
         * Throws NullPointerException when the manager's listener is null, before the launcher
         * icon is loaded.
         */
        public Drawable getIcon() {
            Context context = appContext;
            if ((AppInitializationHelper.ResultHolder) JalmeTixManager.getInstance().getListener() == null) {
                throw new NullPointerException();
            }
            return androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
        }

        public String getTitle() {
            return appContext.getString(StringResources.app_name);
        }

        public Drawable getImage() {
            // AppCompatResources is used here so the vector drawable also loads on older API
            // levels.
            return androidx.appcompat.content.res.AppCompatResources.getDrawable(appContext, DrawableRes.img_vector_fc_main_screen);
        }

        public int getBackgroundColor() {
            return androidx.core.content.ContextCompat.getColor(
                    appContext, ColorRes.permission_slides_background);
        }

        /**
         * Only the application context is kept, so a card does not hold on to the activity that
         * created it.
         */
        public PermissionCard(Context context) {
            this.appContext = context.getApplicationContext();
        }
    }
}
