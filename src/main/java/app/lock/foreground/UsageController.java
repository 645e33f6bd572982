/*
 * Holds the UsageStatsManager used to query usage events, and in static fields the usage-access
 * result that AppMonitor caches across calls and instances.
 */
package app.lock.foreground;

import android.annotation.SuppressLint;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import app.core.Logger;
import app.util.PermissionGuide;

public class UsageController {
    public static final Logger LOG = Logger.forTag("AppUsageController");

    public static boolean debug = false;

    public static long lastCheckTime = 0;
    public static boolean hasUsageAccess = false;
    /**
     * -1 means the uid is not yet known, and AppMonitor looks it up only while it is negative.
     */
    public static int uid = -1;

    @SuppressLint("StaticFieldLeak")
    public static UsageController instance;
    public static Context appContext;

    public UsageStatsManager usageStatsManager;

    public UsageController(Context appContext) {
        UsageController.appContext = appContext.getApplicationContext();
        if(PermissionGuide.isSdkSupported()) {
            // Left null when the SDK check fails. AppMonitor reaches this manager only when
            // isSupported, which runs the same check, returns true.
            usageStatsManager = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
        }
    }

    public static boolean isSupported() {
        return PermissionGuide.isSdkSupported();
    }
}
