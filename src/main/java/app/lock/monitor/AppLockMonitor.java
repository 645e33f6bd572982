/*
 * Decides, for each foreground task change the shared task monitor reports, whether to dismiss or
 * show the locking screen. It is attached to that monitor only while shouldMonitor finds something
 * to watch, and a phone-state receiver registered in the constructor sets inIncomingCall so task
 * changes are ignored during a call. Between calls it keeps the last foreground package, a
 * one-shot unlocked package and the pendingRelock flag. lockingScreenCallback must already be a
 * LockingScreenController before any change that passes the whitelist check, because that path
 * casts it.
 */
package app.lock.monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.util.CommonUtils;
import app.lock.screen.LockingScreen;
import app.lock.screen.LockingScreenController;
import app.info.PackagePair;
import app.lock.foreground.AppMonitor;
import app.lock.foreground.TaskInfo;
import app.lock.settings.AppLockSettings;
import app.applock.ui.listener.ToastPosition;
import app.applock.ui.listener.ToastShowTask;
import app.core.Logger;

import java.util.List;
import java.util.Set;

public class AppLockMonitor implements AppMonitor.TaskListener {

    public static final Logger LOG = Logger.forClass(AppLockMonitor.class);

    @SuppressLint("StaticFieldLeak")
    public static AppLockMonitor instance;
    /**
     * Null until the first handled change, and while null no dismiss is posted.
     */
    public volatile String latestActivePackage;
    public LockingScreenCallback lockingScreenCallback;
    public AppMonitor monitor;
    public LockedAppWhitelist whitelist;
    public DelayLockController delayController;
    public Context context;
    // 记录上一次解锁时间
    public long lastAppUnlockTime = 0;
    public boolean delayLockEnabled = false;
    public boolean recentsLockEnabled = false;
    public boolean callMonitorEnabled = false;
    public boolean lockOnUnlockEnabled = false;
    public boolean packageInstallerLockEnabled = false;
    public boolean inIncomingCall = false;
    /**
     * Set when a top package is not locked and cleared once the locking screen is shown. While
     * set, a repeat report of the same package skips both the dismiss and the lock decision.
     */
    public volatile boolean pendingRelock = false;
    /**
     * A package allowed past once without a check. It is cleared when it reaches the top, and also
     * whenever the lock decision runs for any package.
     */
    public volatile String unlockedPackage = "";
    /**
     * onDataChanged attaches or detaches this listener only when this is 1 or 3.
     */
    public int monitorState = 0;

    /**
     * Only the application context is kept, so an activity passed in is not retained by this
     * long-lived object. The shared task monitor is created here if no one has made it yet.
     */
    public AppLockMonitor(Context context) {
        this.context = context.getApplicationContext();
        if (AppMonitor.instance == null) {
            synchronized (AppMonitor.class) {
                if (AppMonitor.instance == null) {
                    AppMonitor.instance = new AppMonitor(context);
                }
            }
        }
        monitor = AppMonitor.instance;
        whitelist = LockedAppWhitelist.getInstance();
        delayController = new DelayLockController();
        // When the delay controller reports readiness, the relock hint toast is shown.
        delayController.callback = this::showReLockingHints;

        // call state listener start
        CallStateReceiver callStateReceiver = new CallStateReceiver();
        CallStateReceiver.CallStateListener listener = new CallStateListenerImpl(this);
        // CallStateReceiver casts this listener back to CallStateListenerImpl to reach this
        // monitor.
        callStateReceiver.listener = listener;
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        this.context.registerReceiver(callStateReceiver, filter);
        // call state listener end
    }

    @SuppressWarnings("WeakerAccess") public static boolean isEnabled() {
        return true;
    }

    /**
     * Returns false when the change was ignored (call in progress, empty package, or locking
     * screen already up) and true when it was handled. Steps run in order: recents mapping,
     * whitelist, dismiss, showing check, one-shot unlock, lock decision.
     */
    @Override public boolean onTaskChanged(TaskInfo info) {
        // task changes are ignored while in incoming call state
        if (inIncomingCall && callMonitorEnabled) {
            LOG.debug("in incoming call state");
            return false;
        }

        if (TextUtils.isEmpty(info.packageName)) {
            return false;
        }

        String topPackageName = info.packageName;
        final String appPackageName = info.basePackageName;

        // check if on recents
        if (AppLockSettings.isLockRecentTasksEnabled(context)) {
            // With recents locking on, a recents screen is renamed to a placeholder package, so
            // the lock decision below can treat it like a locked app when recentsLockEnabled is
            // set.
            PackagePair pair = new PackagePair(info.packageName, info.topClassName);
            if (whitelist.recentsActivities.contains(pair)) {
                topPackageName = "com.recents.task.fake";
            }
        }
        LOG.debug("topPackageName: " + topPackageName);
        LOG.debug("latestActivePackage: " + latestActivePackage);

        // Tops let through without locking are: a settings page under another top while settings
        // is locked, this app's own task, system packages, or a known locking activity under one
        // fixed package. Each of these only records itself as the latest package.
        boolean topIsWhitelisted = false;
        // a page of the locked settings app shown inside another task
        if (appPackageName != null && appPackageName.equals("com.android.settings")
                && !topPackageName.equals("com.android.settings")
                && whitelist.isLocked("com.android.settings")) {
            topIsWhitelisted = true;
        } else if (appPackageName != null && appPackageName
                .equalsIgnoreCase(context.getPackageName())) {
            topIsWhitelisted = true;
        } else if (whitelist.systemPackages.contains(topPackageName)) {
            topIsWhitelisted = true;
        } else if ("com.jalmetix.boost".equals(topPackageName)
                && whitelist.lockingActivities.contains(info.topClassName)) {
            topIsWhitelisted = true;
        }

        // check if whitelist
        if (topIsWhitelisted) {
            latestActivePackage = topPackageName;
            return true;
        }


        // A move to a different package, when no relock is pending and a previous package is
        // known, dismisses any screen shown for the previous one. Example: latest = A, top = B,
        // pendingRelock false posts dismiss(A, B) to the main thread.
        boolean shouldShow = !topPackageName.equals(latestActivePackage) && !pendingRelock
                && latestActivePackage != null;
        if (shouldShow) {
            LOG.debug("dismissLockingScreen");
            String finalTopPackageName = topPackageName;
            String lockedPackageName = latestActivePackage;
            // The runnable uses the package captured here, since by the time it runs on the main
            // thread latestActivePackage may already hold the new top package.
            Runnable runnable = () -> {
                LOG.debug("ui do dismissLockingScreen");
                ((LockingScreenController) lockingScreenCallback).dismissLockingScreen(lockedPackageName,
                        finalTopPackageName);
            };
            CommonUtils.mainHandler.post(runnable);
        }


        // NOTE: 显示 lockingScreen 后，之后监控到的 状态变化不再处理
        LockingScreen lockingScreen = ((LockingScreenController) lockingScreenCallback).currentScreen;
        boolean isLockingScreenShowing = lockingScreen != null && lockingScreen.isLockingScreenShowing();
        if (isLockingScreenShowing) {
            LOG.debug("isLockingScreenShowing");
            return false;
        }


        // The one-shot unlock is consumed here, so the package's next return is checked again.
        if (!TextUtils.isEmpty(unlockedPackage) && unlockedPackage.equals(topPackageName)) {
            unlockedPackage = "";
            latestActivePackage = topPackageName;
            return true;
        }


        // Skipped only when the same package is reported again while a relock is pending.
        if (!topPackageName.equals(latestActivePackage) || !pendingRelock) {
            unlockedPackage = "";

            long elapsedRealtime = SystemClock.elapsedRealtime();
            // Locked if the package is in the locked set, or is the recents placeholder with
            // recents locking on, or is an installer with installer locking on.
            boolean isTopLocked = whitelist.isLocked(topPackageName)
                    || (recentsLockEnabled && "com.recents.task.fake"
                    .equals(topPackageName))
                    || (packageInstallerLockEnabled && whitelist.allowedInstallerPackages
                    .contains(topPackageName));
            // No lock within 1000 ms of the last unlock, unless the stored time is ahead of the
            // clock. Example: unlock at 50,000 and change at 50,600 gives 600, so no lock; change
            // at 51,200 gives 1,200, so it locks.
            boolean shouldLock = isTopLocked
                    && ((elapsedRealtime - lastAppUnlockTime > 1000) || elapsedRealtime < lastAppUnlockTime);

            if (shouldLock) {
                LOG.debug("==> lockAppAndChangePackageUnlockedState");
                // Passed as the second argument to showLockingScreen; it is true only when
                // lock-on-unlock is on and the top is in the temporarily unlocked set.
                boolean isLockOnUnlock = lockOnUnlockEnabled && (!CommonUtils
                        .isEmptyCollection(whitelist.tempUnlockedPackages)
                        && whitelist.tempUnlockedPackages.contains(topPackageName));

                if (delayLockEnabled) {
                    boolean showLocking;
                    // Installer packages, including the recents placeholder, skip the delay and
                    // always show the lock.
                    if (delayController.whitelist.installerPackages.contains(topPackageName)) {
                        showLocking = true;
                    } else {
                        // The count is raised before onDelayElapsed, which fires the relock hint
                        // only when the count is exactly 1, that is, on the entry's first counted
                        // access.
                        DelayLockController.DelayEntry entry = delayController.delayedPackages.get(topPackageName);
                        if (entry != null) {
                            entry.accessCount++;
                        }
                        if (delayController.config.relockEnabled) {
                            // With relock on, the screen shows only when no package is delayed at
                            // all; with relock off, it shows when this package has no entry.
                            // Example: delayed = {A}, top = B gives hidden with relock on and
                            // shown with relock off.
                            showLocking = CommonUtils.isEmptyMap(delayController.delayedPackages);
                            delayController.onDelayElapsed(entry);
                        } else {
                            showLocking = CommonUtils.isEmptyMap(delayController.delayedPackages)
                                    || !delayController.delayedPackages.containsKey(topPackageName);
                            delayController.onDelayElapsed(entry);
                        }
                    }
                    if (showLocking) {
                        ((LockingScreenController) lockingScreenCallback).showLockingScreen(topPackageName, isLockOnUnlock);
                        pendingRelock = false;
                    } else {
                        LOG.debug("DelayLockController do not show locking screen, topPackageName: "
                                + topPackageName);
                    }
                } else {
                    // lock this app
                    ((LockingScreenController) lockingScreenCallback).showLockingScreen(topPackageName, isLockOnUnlock);
                    pendingRelock = false;
                }
            } else {
                // Not locked, so further reports of this same package skip the decision until
                // another package comes to the top.
                pendingRelock = true;
            }

            latestActivePackage = topPackageName;
        }
        latestActivePackage = topPackageName;

        return true;
    }

    /**
     * True when any package is locked or any of the call, installer or recents features is on;
     * onDataChanged uses it to attach or detach this listener.
     */
    public final boolean shouldMonitor() {
        return !CommonUtils.isEmptyCollection(whitelist.lockedPackages)
                || callMonitorEnabled
                || packageInstallerLockEnabled
                || recentsLockEnabled;
    }

    // 显示重新锁住提示
    @SuppressWarnings("WeakerAccess") public void showReLockingHints() {
        LOG.debug("showReLockingHints");
        ToastPosition hintsView = ((LockingScreenController) lockingScreenCallback).fingerprintHelper;
        // The hint toast is anchored on the controller's fingerprint helper and posted to the main
        // handler.
        CommonUtils.mainHandler.post(new ToastShowTask(hintsView));
    }

    /**
     * In any state other than 1 or 3, a data change leaves the listener attachment unchanged.
     */
    public final void onDataChanged() {
        if (monitorState == 3
                || monitorState == 1) {
            if (shouldMonitor()) {
                LOG.debug("onDataChanged, has something to lock, start monitor");
                monitor.addListener(this);
            } else {
                LOG.debug("onDataChanged, has nothing to lock, stop monitor");
                monitor.removeListener(this);
            }
        }
    }

    //暴露给外部的让其设置需要上锁的app
    public void setLockedPackages(List<String> packages) {
        // Replaces the locked set wholesale, and a null list just empties it.
        whitelist.lockedPackages.clear();
        if (packages != null) {
            whitelist.lockedPackages.addAll(packages);
        }
        // The controller's whitelist is the same singleton, so with relock on and delays already
        // recorded every newly locked package gets a fresh entry with its count reset to 0.
        if (delayController.config.relockEnabled
                && !CommonUtils.isEmptyMap(delayController.delayedPackages)) {
            Set<String> lockedPackages = delayController.whitelist.lockedPackages;
            if (!CommonUtils.isEmptyCollection(lockedPackages)) {
                for (String packageName : lockedPackages) {
                    DelayLockController.DelayEntry entry = delayController.new DelayEntry(packageName);
                    delayController.delayedPackages.put(packageName, entry);
                }
            }
        }
        onDataChanged();
    }

    public interface LockingScreenCallback {
        void dismissLockingScreen(String lockedPackageName, String newPackageName);

        boolean showLockingScreen(String packageName, boolean disguiseLockModeEnabled);
    }

    /**
     * Read by DelayLockController. lockEnabled gates the hint callback, and relockEnabled switches
     * between per-package entries and entries for every locked package; both start false.
     */
    public static class MonitorFlags {
        public boolean lockEnabled;
        public boolean relockEnabled;

        public MonitorFlags() {
            lockEnabled = false;
            relockEnabled = false;
        }
    }
}
