package app.boost.braviro.monitor;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Debug;
import android.os.Process;
import android.text.TextUtils;

import com.jalmetix.boost.braviro.model.RunningApp;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import app.boost.braviro.BoostPrefs;
import app.boost.core.braviro.data.AppItem;
import app.boost.core.braviro.data.MemoryStatus;
import app.boost.core.braviro.data.ScanResult2;
import app.boost.core.braviro.db.AppDatabaseHelper;
import app.core.Logger;
import app.model.PackageItem;
import app.process.RunningAppManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Memory side of the phone boost: reads the memory status, scans the running apps with the memory
 * they hold, stops the chosen ones and keeps the boost white list (table game_boost_app of
 * braviro.db). One instance per process, holding the application context.
 */
public class AppManager {
    public static final Logger LOG = Logger.createLogger(AppManager.class);
    public static final Logger logger = LOG;

    /**
     * Boost is offered again once this long has passed since the last boost.
     */
    public static final long BOOST_INTERVAL = 2 * 60 * 1000L;
    /**
     * The reminder asks for a boost only when the last one is older than this.
     */
    public static final long BOOST_REMIND_INTERVAL = 30 * 60 * 1000L;
    /**
     * How often the monitor thread samples the memory status.
     */
    public static final long MONITOR_INTERVAL = 10 * 1000L;

    /**
     * Well-known apps that usually keep processes alive. Without usage access they are listed
     * first among the installed apps (see RunningAppManager).
     */
    public static final String[] preferredPackages = {
            "com.facebook.katana",
            "com.facebook.orca",
            "com.whatsapp",
            "com.instagram.android",
            "com.twitter.android",
            "com.snapchat.android",
            "com.skype.raider",
            "com.tencent.mm",
            "com.tencent.mobileqq",
            "com.sina.weibo",
            "com.ss.android.ugc.aweme",
            "com.zhiliaoapp.musically",
            "com.google.android.youtube",
            "com.spotify.music",
            "com.netflix.mediaclient",
            "com.amazon.mShop.android.shopping",
            "com.taobao.taobao",
            "com.eg.android.AlipayGphone",
            "jp.naver.line.android",
            "com.viber.voip",
            "org.telegram.messenger",
            "com.UCMobile.intl",
            "com.opera.browser",
            "com.android.chrome"
    };

    @SuppressLint("StaticFieldLeak")
    public static volatile AppManager instance;

    public final Context context;
    public final PackageManager packageManager;
    public final ActivityManager activityManager;
    public final AppDatabaseHelper dbHolder;

    /**
     * Cached white list; set to null to have it read again from the database.
     */
    public volatile List<AppItem> savedApps;

    public boolean monitoring = false;
    public volatile long monitorStartTime = 0L;
    public volatile MemoryStatus memoryStatus;

    public AppManager(Context context) {
        this.context = context.getApplicationContext();
        this.packageManager = this.context.getPackageManager();
        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        this.dbHolder = new AppDatabaseHelper(this.context);
    }

    public static AppManager create(Context context) {
        return getInstance(context);
    }

    public static AppManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager(context);
                }
            }
        }
        return instance;
    }

    // ---- memory status ----

    public MemoryStatus getMemoryStatus() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        MemoryStatus status = new MemoryStatus(info.totalMem, info.availMem);
        status.loaded = true;
        memoryStatus = status;
        return status;
    }

    public MemoryStatus getMemoryInfo() {
        return getMemoryStatus();
    }

    public long getLastBoostTime() {
        return BoostPrefs.prefs.getLong(context, "last_phone_boost_time", 0L);
    }

    /**
     * False within BOOST_INTERVAL after the last boost: the memory was just freed.
     */
    public boolean isAvailable() {
        long now = System.currentTimeMillis();
        long last = getLastBoostTime();
        return now < last || now - last >= BOOST_INTERVAL;
    }

    /**
     * The last boost is older than BOOST_REMIND_INTERVAL.
     */
    public boolean needsBoost() {
        long now = System.currentTimeMillis();
        long last = getLastBoostTime();
        return now < last || now - last >= BOOST_REMIND_INTERVAL;
    }

    /**
     * True while the result of the last boost is still fresh.
     */
    public boolean isScanFinished() {
        return !isAvailable();
    }

    // ---- white list ----

    /**
     * The saved white list, newest first. The returned list is a copy that callers may sort.
     */
    public List<AppItem> getSavedApps() {
        List<AppItem> apps = savedApps;
        if (apps == null) {
            apps = new ArrayList<>();
            Cursor cursor = dbHolder.dbHelper.getReadableDatabase().query("game_boost_app",
                    new String[]{"package_name"}, null, null, null, null, "timestamp DESC");
            try {
                while (cursor.moveToNext()) {
                    AppItem item = new AppItem(cursor.getString(0));
                    item.loadLabel(context);
                    apps.add(item);
                }
            } finally {
                cursor.close();
            }
            savedApps = apps;
        }
        return new ArrayList<>(apps);
    }

    public boolean isWhiteListed(String packageName) {
        return getSavedApps().contains(new AppItem(packageName));
    }

    /**
     * This app, system uids, system apps and white-listed apps are never offered for boosting.
     * A uid below 0 means unknown and is not checked.
     */
    public boolean shouldIgnore(String packageName, int uid) {
        if (TextUtils.isEmpty(packageName) || packageName.equals(context.getPackageName())) {
            return true;
        }
        if (uid >= 0 && uid < Process.FIRST_APPLICATION_UID) {
            return true;
        }
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
        return isWhiteListed(packageName);
    }

    // ---- scanning ----

    /**
     * Called before each scan: refreshes the memory status and the cached white list.
     */
    public void prepare() {
        getMemoryStatus();
        savedApps = null;
        getSavedApps();
    }

    /**
     * Below Android N every app process is readable (android-processes). With reportEach, each app
     * found is handed to the listener as the scan goes.
     */
    public ScanResult2 boostBelowN(MemoryMonitorListener listener, boolean reportEach) {
        Map<String, List<Integer>> pidsByPackage = new LinkedHashMap<>();
        Map<String, Integer> uidByPackage = new HashMap<>();
        List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
        for (AndroidAppProcess process : processes) {
            String packageName = process.getPackageName();
            if (!pidsByPackage.containsKey(packageName)) {
                pidsByPackage.put(packageName, new ArrayList<Integer>());
                uidByPackage.put(packageName, process.uid);
            }
            pidsByPackage.get(packageName).add(process.pid);
        }
        return scanProcesses(pidsByPackage, uidByPackage, listener, reportEach);
    }

    /**
     * On Android N and N_MR1 the running services still show the processes of other apps.
     */
    public ScanResult2 boostBelowO(MemoryMonitorListener listener, boolean reportEach) {
        Map<String, List<Integer>> pidsByPackage = new LinkedHashMap<>();
        Map<String, Integer> uidByPackage = new HashMap<>();
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                String packageName = service.service.getPackageName();
                if (!pidsByPackage.containsKey(packageName)) {
                    pidsByPackage.put(packageName, new ArrayList<Integer>());
                    uidByPackage.put(packageName, service.uid);
                }
                if (service.pid > 0 && !pidsByPackage.get(packageName).contains(service.pid)) {
                    pidsByPackage.get(packageName).add(service.pid);
                }
            }
        }
        return scanProcesses(pidsByPackage, uidByPackage, listener, reportEach);
    }

    /**
     * From Android O the memory of other apps can't be read: the stoppable apps come from
     * RunningAppManager and the result only counts them (boosted = count-limited).
     */
    public ScanResult2 boostModern(MemoryMonitorListener listener) {
        ScanResult2 result = new ScanResult2();
        result.boosted = true;
        result.apps = new ArrayList<>();
        List<PackageItem> packages = RunningAppManager.getInstance(context).getRunningApps();
        for (PackageItem item : packages) {
            if (listener != null && listener.isCancelled()) {
                break;
            }
            if (shouldIgnore(item.packageName, -1)) {
                continue;
            }
            RunningApp app = new RunningApp(item.packageName);
            app.label = loadLabel(item.packageName);
            result.insertSorted(app);
            // Count-limited: no memory to report, the screen shows the number of apps.
            if (listener != null) {
                listener.onMonitorTick(0L, true, app);
            }
        }
        result.totalMemory = 0L;
        return result;
    }

    private ScanResult2 scanProcesses(Map<String, List<Integer>> pidsByPackage, Map<String, Integer> uidByPackage,
                                      MemoryMonitorListener listener, boolean reportEach) {
        ScanResult2 result = new ScanResult2();
        result.apps = new ArrayList<>();
        for (Map.Entry<String, List<Integer>> entry : pidsByPackage.entrySet()) {
            if (listener != null && listener.isCancelled()) {
                break;
            }
            String packageName = entry.getKey();
            Integer uid = uidByPackage.get(packageName);
            if (shouldIgnore(packageName, uid == null ? -1 : uid)) {
                continue;
            }
            List<Integer> pidList = entry.getValue();
            int[] pids = new int[pidList.size()];
            for (int i = 0; i < pids.length; i++) {
                pids[i] = pidList.get(i);
            }
            RunningApp app = new RunningApp(packageName);
            app.label = loadLabel(packageName);
            app.pids = pids;
            // timestamp holds the memory of the app; the list is kept largest first.
            app.timestamp = getMemorySize(pids);
            result.insertSorted(app);
            result.totalMemory += app.timestamp;
            // Reports the memory found so far, which is what the scan screen shows as it goes.
            if (reportEach && listener != null) {
                listener.onMonitorTick(result.totalMemory, false, app);
            }
        }
        return result;
    }

    /**
     * Total PSS of the given processes, in bytes.
     */
    public long getMemorySize(int[] pids) {
        if (pids == null || pids.length == 0) {
            return 0L;
        }
        long size = 0L;
        Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(pids);
        if (infos != null) {
            for (Debug.MemoryInfo info : infos) {
                size += info.getTotalPss() * 1024L;
            }
        }
        return size;
    }

    public String loadLabel(String packageName) {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return info.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    // ---- boosting ----

    /**
     * Stops the background processes of the given apps and returns the memory freed, in bytes.
     * White-listed apps are skipped unless includeWhiteListed is set. The stopped apps are kept out
     * of the next scans for a while (RunningAppManager.markRecentlyUsed).
     */
    public long boost(Collection<RunningApp> apps, boolean includeWhiteListed) {
        if (apps == null || apps.isEmpty()) {
            return 0L;
        }
        long availBefore = getMemoryStatus().avail;
        long appsMemory = 0L;
        RunningAppManager runningAppManager = RunningAppManager.getInstance(context);
        for (RunningApp app : apps) {
            if (!includeWhiteListed && isWhiteListed(app.packageName)) {
                continue;
            }
            try {
                activityManager.killBackgroundProcesses(app.packageName);
            } catch (SecurityException e) {
                LOG.error("Failed to kill " + app.packageName, e);
                continue;
            }
            runningAppManager.markRecentlyUsed(app.packageName);
            if (app.timestamp > 0) {
                appsMemory += app.timestamp;
            }
        }
        long freed = getMemoryStatus().avail - availBefore;
        if (freed < appsMemory) {
            freed = appsMemory;
        }
        if (freed < 0) {
            freed = 0L;
        }
        BoostPrefs.prefs.putLong(context, "last_phone_boost_mem", freed);
        return freed;
    }

    /**
     * Samples the memory status every MONITOR_INTERVAL until monitorStartTime no longer equals the
     * start time it was given (stopMonitor sets it to 0, a restart gives a new one).
     */
    public class MemoryMonitorThread extends Thread {
        public final long startTime;

        public MemoryMonitorThread(long startTime) {
            super("MemoryMonitorThread");
            this.startTime = startTime;
        }

        @Override
        public void run() {
            while (monitorStartTime == startTime) {
                MemoryStatus status = getMemoryStatus();
                LOG.debug("Memory status: " + status);
                try {
                    Thread.sleep(MONITOR_INTERVAL);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
