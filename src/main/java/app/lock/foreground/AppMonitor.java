/*
 * Polls which app is in the foreground and tells the registered listeners when its package
 * changes. Adding the first listener starts a single-thread scheduler that runs MonitorTask every
 * 200 ms. Each run calls getTopTaskInfo, which reads recent usage events when the SDK is supported
 * and usage access is granted, and reads the running-process list otherwise. The access check and
 * this app's uid are cached in static fields of UsageController, which every monitor shares.
 */
package app.lock.foreground;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.SharedInstance;
import app.core.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 监控当前运行的 APP
 *
 */
public class AppMonitor {
    public static final Logger TAG = Logger.forClass(AppMonitor.class);
    public static final Logger LOG = new Logger(Logger.tagMap.get("AppMonitorKernel"), "AppMonitorKernel");

    @SuppressLint("StaticFieldLeak")
    public static AppMonitor instance;

    public Context context;
    public ActivityManager activityManager;
    public UsageController usageController;

    /**
     * Copy-on-write, so MonitorTask can iterate on the scheduler thread while listeners are added
     * or removed from other threads.
     */
    public List<TaskListener> listeners;

    public ScheduledFuture<?> scheduledTask;
    public ScheduledExecutorService executor;
    /**
     * Starts empty so the first non-empty package seen is reported. removeListener sets it to null
     * so that a restarted monitor reports the current app again.
     */
    public String lastPackageName = "";

    public AppMonitor(Context context) {
        this.context = context.getApplicationContext();
        // Creates the shared UsageController only when none exists yet, checking again under the
        // class lock.
        if (UsageController.instance == null) {
            synchronized(UsageController.class) {
                if (UsageController.instance == null) {
                    UsageController.instance = new UsageController(this.context);
                }
            }
        }
        this.usageController = UsageController.instance;
        this.activityManager = (ActivityManager) this.context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        listeners = new CopyOnWriteArrayList<>();
    }

    @Nullable
    public final TaskInfo getTopTaskInfo() {
        TaskInfo taskInfo;
        TaskInfoProvider infoProvider;
        if(UsageController.isSupported()) {
            // the usage access permission is checked at most once per second
            long now = SystemClock.elapsedRealtime();
            // Access is rechecked at most once per second. With polls every 200 ms from time 0, a
            // check runs on the first poll and then on the first poll at least 1000 ms later.
            // Between checks, the cached hasUsageAccess picks the provider.
            if(now - UsageController.lastCheckTime >= 1000) {
                UsageController.lastCheckTime = now;
                // If the lookup throws, uid stays -1. hasUsageAccess is then false, and the lookup
                // is retried at the next check.
                if(UsageController.uid < 0) {
                    try {
                        ApplicationInfo appInfo = UsageController.appContext.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                        UsageController.uid = appInfo.uid;
                    } catch (Exception e) {
                        SharedInstance.getInstance();
                    }
                }
                if(UsageController.uid >= 0) {
                    AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    // Only MODE_ALLOWED counts as access. If the AppOpsManager is unavailable, the
                    // earlier cached result is kept.
                    if(appOpsManager != null) {
                        UsageController.hasUsageAccess = (appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, UsageController.uid, context.getPackageName()) == AppOpsManager.MODE_ALLOWED);
                    }
                } else {
                    UsageController.hasUsageAccess = false;
                }
            }
            if(UsageController.hasUsageAccess) {
                LOG.info("Start AppUsage Mode");
                infoProvider = usageEventProvider;
            } else {
                LOG.warn("No usage access permission, startScanning RunningAppProcess Mode");
                infoProvider = runningProcessProvider;
            }
        } else {
            LOG.info("Start RunningAppProcess Mode");
            infoProvider = runningProcessProvider;
        }

        // A null result means the top app is unknown on this tick, and MonitorTask then skips
        // without notifying.
        taskInfo = infoProvider.get();
        if(taskInfo != null) {
            LOG.verbose("topPackageName : " + taskInfo.packageName);
            LOG.verbose("basePackageName: " + taskInfo.basePackageName);
        } else {
            LOG.verbose("null taskInfo");
        }
        return taskInfo;
    }

    /**
     * Takes the first process marked IMPORTANCE_FOREGROUND and returns its first package as the
     * top and its last package as the base. If that process lists only the skipped providers
     * package, the loop moves on to the next process. Returns null when no process qualifies.
     */
    public TaskInfoProvider runningProcessProvider = new TaskInfoProvider() {
        @Override
        public TaskInfo get() {
            List<ActivityManager.RunningAppProcessInfo> infoList = activityManager.getRunningAppProcesses();
            if(infoList != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : infoList) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        int start = 0;
                        if (processInfo.pkgList[0].equalsIgnoreCase("com.android.providers.applications")) {
                            start = 1;  // skip this first entry
                        }
                        if (processInfo.pkgList.length > start)
                            return new TaskInfo(processInfo.pkgList[start], processInfo.pkgList[processInfo.pkgList.length - 1]);
                    }
                }
            } else {
                LOG.verbose("runningAppProcessInfos is null!");
            }
            return null;
        }
    };

    @SuppressWarnings("deprecation")
    public final TaskInfoProvider runningTaskProvider = new TaskInfoProvider() {
        @Override
        public TaskInfo get() {
            TaskInfo taskInfo = null;
            // Asks for a single task, the most recent one, and reports the packages of its top and
            // base activities.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            if(runningTaskInfos != null && runningTaskInfos.size() > 0) {
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
                ComponentName topActivity = runningTaskInfo.topActivity;
                ComponentName baseActivity = runningTaskInfo.baseActivity;
                taskInfo = new TaskInfo(topActivity.getPackageName(), baseActivity.getPackageName());
            }
            return taskInfo;
        }
    };


    /**
     * Replays usage events from the last 60 seconds in order. It keeps the package of the latest
     * MOVE_TO_FOREGROUND and clears it when that same package later moves to the background. For A
     * foreground, A background, B foreground the result is B. For B foreground, B background it is
     * null. The result carries the class name but no base package.
     */
    public final TaskInfoProvider usageEventProvider = new TaskInfoProvider() {
        @Override
        public TaskInfo get() {
            if(UsageController.debug) UsageController.LOG.debug("==> getTopTaskInfo");

            long endTime = System.currentTimeMillis();
            long beginTime = endTime - 60000L;

            String packageName = null;
            String className = null;
            UsageEvents usageEvents = usageController.usageStatsManager.queryEvents(beginTime, endTime);
            if(usageEvents != null) {
                UsageEvents.Event event = new UsageEvents.Event();
                while (usageEvents.hasNextEvent()) {
                    if (usageEvents.getNextEvent(event)) {
                        if(event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                            packageName = event.getPackageName();
                            className = event.getClassName();
                        } else if(event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND && event.getPackageName().equals(packageName)) {
                            packageName = null;
                        }
                    }
                }
            }

            TaskInfo taskInfo = null;
            if(packageName != null) {
                if(UsageController.debug) UsageController.LOG.debug("packageName: " + packageName);
                taskInfo = new TaskInfo(packageName, null, className);
            }

            if(taskInfo != null) {
                LOG.debug("getTopPackageName: " + taskInfo.packageName);
            }

            return taskInfo;
        }
    };

    /**
     * Ignores a listener that is already present. The scheduler starts whenever the size is
     * exactly one after this step: any earlier task is cancelled, the executor is created once and
     * then reused, and MonitorTask runs at once and then every 200 ms.
     */
    public void addListener(@NonNull TaskListener listener) {
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if(listeners.size() == 1) {
            final int frequency = 200;
            TAG.info("Start Scheduler Engine, frequency: " + frequency);
            if(scheduledTask != null) {
                scheduledTask.cancel(true);
            }
            if(executor == null) {
                executor = Executors.newSingleThreadScheduledExecutor();
            }
            scheduledTask = executor.scheduleAtFixedRate(new MonitorTask(this),
                    0, frequency, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * When the last listener leaves, the task is cancelled with interruption and cleared, while
     * the executor is kept for a later restart.
     */
    public void removeListener(@NonNull TaskListener listener) {
        listeners.remove(listener);
        if(listeners.isEmpty()) {
            TAG.debug("stopMonitor");
            if(scheduledTask != null) {
                scheduledTask.cancel(true);
                scheduledTask = null;
            }
            lastPackageName = null;
        }
    }

    public interface TaskListener {
        /**
         * Called on the scheduler thread, with the monitor's lock held, whenever the top package
         * differs from the one last reported.
         */
        boolean onTaskChanged(TaskInfo taskInfo);
    }

    public interface TaskInfoProvider {
        TaskInfo get();
    }

}
