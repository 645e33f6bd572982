/*
 * Holds the shared state that decides whether a package may be offered for optimization: system
 * service handles, per-package mark times, a uid cache and the protected-app filter.
 * RunningAppManager creates the single instance. It fills stopTimes through markRecentlyUsed and
 * uidCache while reading usage events. It then asks isExcluded or isAppEligible about each
 * package.
 */
package app.batterysaver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import app.util.AppPrefs;
import app.util.PermissionGuide;

import app.core.Logger;

import java.util.HashMap;
import java.util.Map;

public class AppStateTracker {
    @SuppressLint("StaticFieldLeak")
    public static AppStateTracker instance;
    public static Logger logger = Logger.getLogger(AppStateTracker.class);
    public Context context;
    public PackageManager packageManager;
    public ActivityManager activityManager;
    public UsageStatsManager usageStatsManager;
    /**
     * Values are SystemClock.elapsedRealtime() readings, so they count from boot and ignore
     * wall-clock changes.
     */
    public Map<String, Long> stopTimes;
    public Map<String, Integer> uidCache;
    public ProtectedAppFilter whiteList;

    public AppStateTracker(Context context) {
        this.context = context.getApplicationContext();
        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        if (PermissionGuide.isSdkSupported()) {
            this.usageStatsManager = (UsageStatsManager) this.context.getSystemService(Context.USAGE_STATS_SERVICE);
        }
        this.packageManager = this.context.getPackageManager();
        this.uidCache = new HashMap();
        this.stopTimes = new HashMap();
        this.whiteList = ProtectedAppFilter.getInstance(this.context);
    }

    /**
     * A package marked less than 300000 ms ago is ineligible; an older mark is removed and the
     * package becomes eligible again. Example: marked at 1000000 and asked at 1200000 gives
     * 200000, so false; asked at 1400000 gives 400000, so true and the mark is dropped. The
     * always-optimize preference skips this check.
     */
    public final boolean isAppEligible(String packageName) {
        if (AppPrefs.isAlwaysOptimizeEnabled(this.context)) {
            return true;
        }
        if (this.stopTimes.containsKey(packageName)) {
            if (SystemClock.elapsedRealtime() - this.stopTimes.get(packageName).longValue() > 300000) {
                this.stopTimes.remove(packageName);
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Protected packages are excluded first; otherwise a recent mark excludes, and isAppEligible
     * may drop an expired mark as a side effect.
     */
    public final boolean isExcluded(String packageName, int uid) {
        return this.whiteList.shouldKeepAlive(packageName, uid) || !isAppEligible(packageName);
    }

}
