/*
 * Builds the list of packages that may be optimized, from whichever source the platform and
 * permissions allow. Without SDK support or usage permission it picks installed apps
 * pseudo-randomly, with a seed renewed at most once a day. Otherwise it reads running processes
 * below N, running services on N, or usage events from O on. Each path filters through the shared
 * AppStateTracker, and markRecentlyUsed sets the marks that hold a package back for five minutes.
 */
package app.process;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import app.util.PermissionGuide;
import app.batterysaver.AppStateTracker;
import app.batterysaver.BatterySaverPrefs;
import app.boost.braviro.monitor.AppManager;
import app.model.PackageItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class RunningAppManager {
    @SuppressLint("StaticFieldLeak")
    public static RunningAppManager instance;
    public AppStateTracker tracker;

    /**
     * Shares the AppStateTracker singleton, creating it under a class lock if needed; the
     * getApplicationContext result is discarded because AppStateTracker converts the context
     * itself.
     */
    public RunningAppManager(Context context) {
        context.getApplicationContext();
        if (AppStateTracker.instance == null) {
            synchronized (AppStateTracker.class) {
                if (AppStateTracker.instance == null) {
                    AppStateTracker.instance = new AppStateTracker(context);
                }
            }
        }
        this.tracker = AppStateTracker.instance;
    }

    /**
     * Double-checked creation; the first caller's context builds the tracker that all later
     * callers share.
     */
    public static RunningAppManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RunningAppManager.class) {
                if (instance == null) {
                    instance = new RunningAppManager(context);
                }
            }
        }
        return instance;
    }

    public List<PackageItem> getRunningApps() {
        AppStateTracker tracker = this.tracker;
        ArrayList<PackageItem> list;
        // Taken when the SDK check fails or usage permission is missing; this branch returns
        // early.
        if (!PermissionGuide.isSdkSupported() || !PermissionGuide.isPermissionGranted(tracker.context)) {
            // Without usage data, pick a pseudo-random set of installed apps; the seed changes once a day
            list = new ArrayList<>();
            long currentTimeMillis = System.currentTimeMillis();
            // With the default 0 the first call always writes both values. Example: last set at
            // 1,000,000,000,000 and now 1,000,086,400,000 gives exactly 86,400,000 ms, so the seed
            // is replaced.
            if (currentTimeMillis - BatterySaverPrefs.prefs.getLong(tracker.context, "last_time_set_random_seed", 0L) >= 86400000L) {
                BatterySaverPrefs.prefs.setLong(tracker.context, "last_time_set_random_seed", System.currentTimeMillis());
                BatterySaverPrefs.prefs.setLong(tracker.context, "random_seed", System.currentTimeMillis());
            }
            AppManager appManager = AppManager.getInstance(tracker.context);
            List<String> candidates = new ArrayList<>();
            List<ApplicationInfo> installedApplications = appManager.packageManager.getInstalledApplications(0);
            long seed = BatterySaverPrefs.prefs.getLong(appManager.context, "random_seed", 0L);
            // The same seed gives the same cap all day; nextInt(10) returns 0 to 9, so the cap is
            // 90 to 99 candidates.
            int maxCount = new Random(seed).nextInt(10) + 90;
            HashSet<String> added = new HashSet<>();
            // Preferred packages are taken first and recorded in added so the installed-app pass
            // skips them; a package that is not installed is logged and skipped.
            for (String packageName : AppManager.preferredPackages) {
                if (candidates.size() >= maxCount) {
                    break;
                }
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = appManager.packageManager.getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    AppManager.logger.exception(e);
                    continue;
                }
                if (appManager.shouldIgnore(applicationInfo.packageName, applicationInfo.uid)) {
                    continue;
                }
                candidates.add(packageName);
                added.add(packageName);
            }
            // The order from getInstalledApplications decides which remaining apps fill the cap.
            for (ApplicationInfo info : installedApplications) {
                if (candidates.size() >= maxCount) {
                    break;
                }
                if (added.contains(info.packageName) || appManager.shouldIgnore(info.packageName, info.uid)) {
                    continue;
                }
                candidates.add(info.packageName);
            }
            for (String packageName : candidates) {
                // Here the protected check passes the fixed uid 10000 instead of each app's own
                // uid.
                if (tracker.isAppEligible(packageName) && !tracker.whiteList.shouldKeepAlive(packageName, 10000)) {
                    list.add(new PackageItem(packageName));
                }
            }
            return list;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // A package with several processes is listed once, through the added set.
        if (sdkInt < Build.VERSION_CODES.N) {
            List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
            list = new ArrayList<>();
            HashSet<String> added = new HashSet<>();
            for (AndroidAppProcess process : processes) {
                String packageName = process.getPackageName();
                if (tracker.isExcluded(packageName, process.uid) || added.contains(packageName)) {
                    continue;
                }
                added.add(packageName);
                list.add(new PackageItem(packageName));
            }
        } else if (sdkInt < Build.VERSION_CODES.O) {
            // Integer.MAX_VALUE requests every running service; the added set merges several
            // services of one package.
            List<ActivityManager.RunningServiceInfo> runningServices = tracker.activityManager.getRunningServices(Integer.MAX_VALUE);
            list = new ArrayList<>();
            HashSet<String> added = new HashSet<>();
            for (ActivityManager.RunningServiceInfo info : runningServices) {
                String packageName = info.service.getPackageName();
                if (tracker.isExcluded(packageName, info.uid) || added.contains(packageName)) {
                    continue;
                }
                added.add(packageName);
                list.add(new PackageItem(packageName));
            }
        } else {
            list = new ArrayList<>();
            HashSet<String> added = new HashSet<>();
            long currentTimeMillis = System.currentTimeMillis();
            // Apps with usage events in the last 30 days
            UsageEvents events = tracker.usageStatsManager.queryEvents(currentTimeMillis - 2592000000L, currentTimeMillis + 2500L);
            if (events != null) {
                // One event object is reused and filled by getNextEvent on each pass.
                UsageEvents.Event event = new UsageEvents.Event();
                while (events.hasNextEvent()) {
                    if (events.getNextEvent(event)) {
                        String packageName = event.getPackageName();
                        int uid = -1;
                        if (!TextUtils.isEmpty(packageName)) {
                            // The cache is read without the lock, then checked again under the
                            // AppStateTracker class lock, so each package is looked up once. An
                            // uninstalled package keeps uid -1 and is not cached, so it is looked
                            // up again next time.
                            if (tracker.uidCache.containsKey(packageName)) {
                                uid = tracker.uidCache.get(packageName).intValue();
                            } else {
                                synchronized (AppStateTracker.class) {
                                    if (tracker.uidCache.containsKey(packageName)) {
                                        uid = tracker.uidCache.get(packageName).intValue();
                                    } else {
                                        try {
                                            uid = tracker.packageManager.getPackageInfo(packageName, 0).applicationInfo.uid;
                                            tracker.uidCache.put(packageName, uid);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            AppStateTracker.logger.debug("PackageName Not Found: " + packageName);
                                        }
                                    }
                                }
                            }
                        }
                        // An event with an empty package name reaches isExcluded with uid -1.
                        if (tracker.isExcluded(packageName, uid) || added.contains(packageName)) {
                            continue;
                        }
                        added.add(packageName);
                        list.add(new PackageItem(packageName));
                    }
                }
            }
        }
        return list;
    }

    /**
     * The mark makes isAppEligible return false for this package for the next 300000 ms of elapsed
     * time.
     */
    public void markRecentlyUsed(String packageName) {
        AppStateTracker tracker = this.tracker;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        tracker.stopTimes.put(packageName, elapsedRealtime);
    }
}
