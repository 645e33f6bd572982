/*
 * Static helpers that test whether the app holds special access (app ops, accessibility,
 * notification listener, overlay, usage stats) and open the matching system settings screen, often
 * followed by a guide dialog. Most checks return 1 or 0, and several log lookup failures and
 * report them as 0 or false. The openers catch launch failures and log them; some also call
 * AnalyticsTracker's checkInitialized.
 */
package app.permission;

import androidx.core.app.NotificationManagerCompat;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import app.core.Logger;
import app.tracking.AnalyticsTracker;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

import host.HostStrings;
import app.util.PermissionGuide;

import java.lang.reflect.Method;

public class PermissionUtils {
    public static final Logger LOG = Logger.create("PermissionHelper");

    /**
     * Calls checkOp by reflection with the op code, Binder.getCallingUid() (this process's own uid
     * outside a binder call) and the package name. It returns true only for MODE_ALLOWED; any
     * reflective or op failure is logged and gives false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkAppOps(Context context, int opsCode) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int status = AppOpsManager.MODE_IGNORED;
        try {
            Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            method.setAccessible(true);
            status = (Integer) method.invoke(appOpsManager, opsCode, Binder.getCallingUid(), context.getPackageName());
        } catch (Exception e) {
            LOG.logException(e);
            return false;
        }
        return status == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Returns 1 only when accessibility is on globally and the enabled-services string contains
     * this package name, ignoring case. A missing ACCESSIBILITY_ENABLED setting is logged and
     * treated as off.
     */
    public static int isAccessibilityServiceEnabled(Context context) {
        int status = 0;
        try {
            status = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            LOG.logException(e);
        }
        if (status == 1) {
            String accessibilities = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (accessibilities != null && accessibilities.toLowerCase().contains(context.getPackageName().toLowerCase())) {
                return 1;
            }
        }
        return 0;
    }

    /**
     *
     * @param context Context
     * @return is notification Listener enable or is disable
     */
    public static int isNotificationListenerEnabled(Context context) {
        // Starts at 0 and ORs in 1 for each enabled listener package equal to this app's. An empty
        // set gives 0, and any match gives 1.
        int tag = 0;
        for (String packageName : NotificationManagerCompat.getEnabledListenerPackages(context)) {
            tag |= packageName.equals(context.getApplicationContext().getPackageName()) ? 1 : 0;
        }
        return tag;
    }

    /**
     * Android M and later ask Settings.canDrawOverlays; earlier releases fall back to checkAppOps
     * with op code 24.
     */
    public static int canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context) ? 1 : 0;
        }
        return checkAppOps(context, 24) ? 1 : 0;
    }

    /**
     * uid stays -1 if the package lookup fails, which yields 0. Otherwise the result is 1 only
     * when checkOpNoThrow reports MODE_ALLOWED, so MODE_DEFAULT or a missing AppOpsManager also
     * give 0.
     */
    public static int hasUsageStatsPermission(Context context) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        int uid = -1;
        try {
            uid = packageManager.getApplicationInfo(context.getPackageName(), 0).uid;
        } catch (Exception e) {
            LOG.logException(e);
        }
        if (uid >= 0) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager != null &&
                    appOpsManager.checkOpNoThrow("android:get_usage_stats",
                            uid, context.getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Tries the settings action first, and only on ActivityNotFoundException falls back to an
     * explicit settings component with a fragment extra. The guide dialog shows only when one of
     * these launches worked. Other exceptions from the first launch propagate to the caller.
     */
    public static void openNotificationAccessSettings(Activity context) {
        boolean arrived = true;
        try {
            context.startActivity(new Intent("android.settings" + ".ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                final String packageName = "com.android.settings";
                intent.setComponent(new ComponentName(packageName, "com.android.settings" + ".Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings" + ":show_fragment", "NotificationAccessSettings");
                context.startActivity(intent);
            } catch (Exception e2) {
                arrived = false;
                LOG.error("Device not support Notification Access Settings, e: ", e);
            }
        }
        if (arrived) {
            CommonGuideDialogActivity.launchWithSayWhat(context, 0);
        }
    }

    /**
     * The message is formatted with the accessibility label taken from the config's app context,
     * so the config must already be set and be a PermissionGuide.PermissionCard. A failure here or
     * in either launch is logged. If settings had already opened, they stay open without the
     * dialog.
     */
    public static void openAccessibilitySettings(Activity context, boolean isMiui) {
        try {
            context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            String message = context.getString(PermissionStrings.dialog_msg_find_and_enable,
                    ((PermissionGuide.PermissionCard) PermissionManager.getInstance().getConfig()).appContext
                            .getString(HostStrings.accessibility_label));
            CommonGuideDialogActivity.launchWithMessage(
                    context,
                    message,
                    isMiui);
        } catch (Exception e) {
            LOG.error("Exception", e);
            AnalyticsTracker.getInstance().checkInitialized();
        }
    }

    /**
     * Catches any exception escaping openNotificationAccessSettings, not only
     * ActivityNotFoundException, and logs it instead of throwing.
     */
    public static void openNotificationAccessSettingsSafely(Activity activity) {
        try {
            openNotificationAccessSettings(activity);
        } catch (Exception e) {
            AnalyticsTracker.getInstance().checkInitialized();
            LOG.error("Jump to bind notification permission activity failed", e);
        }
    }

    //UsageAccess
    public static void openUsageAccessSettings(Activity context) {
        // Below LOLLIPOP_MR1 nothing happens. Otherwise the guide dialog launches after the try
        // block, even when starting the settings screen failed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            } catch (Exception e) {
                LOG.error("Exception", e);
                AnalyticsTracker.getInstance().checkInitialized();
            }
            CommonGuideDialogActivity.launchWithSayWhat(context, 3);
        }
    }
    /**
     * Uses the same version gate as openUsageAccessSettings.
     */
    public static boolean isUsageAccessSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * The package: URI opens the overlay page for this app. Returns true only when the activity
     * started, and false on failure or below M.
     */
    public static boolean openOverlaySettings(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Uri uri = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                LOG.logException(e);
                return false;
            }
        }
        return false;
    }

    public static boolean isAlwaysSupported() {
        return true;
    }
}
