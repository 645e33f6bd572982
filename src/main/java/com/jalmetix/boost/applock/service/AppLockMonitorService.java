/*
 * Runs the app-lock monitor as a started service. onCreate copies the lock settings into the
 * shared AppLockMonitor singleton, the LockingScreenController's lockingConfig and BreakInManager,
 * then loads the locked package list on a background thread. onStartCommand dispatches on the
 * intent action. "start_monitor", also used for a null restart intent, attaches the engine to its
 * monitor and registers the screen receiver and EventBus. "config_changed" re-reads one setting
 * chosen by its id, "stop_monitor" stops the service, and "skip_package" sets the engine's
 * unlocked package. Screen off and on pause and resume the engine, and a PackageEvent records a
 * successful unlock.
 */
package com.jalmetix.boost.applock.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

import com.jalmetix.boost.applock.config.ConfigChangeController;

import common.text.StringUtils;
import app.core.Logger;
import app.util4.ResidentServiceStarter;
import app.applock.core.AppLockManager;
import app.applock.core.BreakInManager;
import app.lock.event.PackageEvent;
import app.lock.screen.LockingScreenController;
import app.lock.settings.AppLockSettings;
import app.lock.monitor.AppLockMonitor;
import app.applock.info.LockedApp;
import app.util.CommonUtils;
import app.util2.ReminderUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class AppLockMonitorService extends Service {
    public static final Logger logger = Logger.forClass(AppLockMonitorService.class);

    /**
     * Set in onCreate and not cleared in onDestroy; AppLockMonitorHelperService returns it as its
     * service, so it is null until the first onCreate.
     */
    public static AppLockMonitorService instance;

    /**
     * Points at the AppLockMonitor singleton, which is created once and reused when the service is
     * created again.
     */
    public AppLockMonitor lockEngine;
    public AppLockManager appDatabase;
    /**
     * Holds the LockingScreenController singleton; its lockingConfig receives the unlock-screen
     * settings, and it is also installed as the engine's lockingScreenCallback.
     */
    public LockingScreenController settings;

    /**
     * Builds the flags for the delay controller. relockEnabled comes from the stored
     * "unlock_once_to_unlock_all_enabled" key (default false) and lockEnabled from
     * "app_relocking_hints_enabled" (default true). Called in onCreate and when the delay-lock
     * setting changes.
     */
    public final AppLockMonitor.MonitorFlags createEngineOptions() {
        AppLockMonitor.MonitorFlags options = new AppLockMonitor.MonitorFlags();
        options.relockEnabled = AppLockSettings.store.getBoolean(this, "unlock_once_to_unlock_all_enabled", false);
        options.lockEnabled = AppLockSettings.store.getBoolean(this, "app_relocking_hints_enabled", true);
        return options;
    }

    /**
     * Runs the database read on a new thread instead of the calling one, then pushes every locked
     * package name into the engine and puts each disguise-locked one into the whitelist's
     * tempUnlockedPackages. Each call starts its own thread.
     */
    public final void reloadLockedApps() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LockedApp> lockedApps = appDatabase.getLockedApps();
                // Example: plain app A and disguise-locked app B give locked packages [A, B] and
                // tempUnlockedPackages [B]. An empty result takes the else branch, which passes
                // null and empties the whitelist.
                if (!CommonUtils.isEmpty(lockedApps)) {
                    ArrayList<String> lockedPackageNames = new ArrayList<>();
                    ArrayList<String> disguisePackages = new ArrayList<>();
                    for (LockedApp item : lockedApps) {
                        String packageName = item.packageName;
                        lockedPackageNames.add(packageName);
                        if (item.disguiseLock) {
                            logger.info("Disguise lock packageName: " + packageName);
                            disguisePackages.add(packageName);
                        }
                    }

                    lockEngine.setLockedPackages(lockedPackageNames);
                    // Cleared before addAll so a package that lost its disguise lock does not stay
                    // whitelisted from an earlier load.
                    lockEngine.whitelist.tempUnlockedPackages.clear();
                    lockEngine.whitelist.tempUnlockedPackages.addAll(disguisePackages);
                } else {
                    lockEngine.setLockedPackages(null);
                    lockEngine.whitelist.tempUnlockedPackages.clear();
                }
            }
        }).start();
    }

    /**
     * Registered only on the start_monitor path; screen off pauses the engine and screen on
     * resumes it.
     */
    public final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equalsIgnoreCase(action)) {
                AppLockMonitor engine = lockEngine;
                // Resume only an engine that was paused
                if (engine.monitorState == 2) {
                    AppLockMonitor.LOG.info("==> resume");
                    // State 3 is written on resume; shouldMonitor then decides whether the engine
                    // listens again, so an empty lock list leaves it detached.
                    engine.monitorState = 3;
                    if (engine.shouldMonitor()) {
                        AppLockMonitor.LOG.info("resume, has something to lock, start monitor");
                        engine.monitor.addListener(engine);
                    } else {
                        AppLockMonitor.LOG.info("resume, has nothing to lock, stop monitor");
                        engine.monitor.removeListener(engine);
                    }
                }
            } else if (Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)) {
                AppLockMonitor engine = lockEngine;
                AppLockMonitor.LOG.info("==> pause");
                // Pausing detaches the listener and clears the unlocked package and the delayed
                // packages, so an unlock made before the screen went off is not carried past it.
                engine.monitorState = 2;
                engine.monitor.removeListener(engine);
                engine.unlockedPackage = "";
                lockEngine.delayController.delayedPackages.clear();
            } else {
                // The filter holds only the two screen actions, so this branch only logs.
                StringUtils.logConcat("Unexpected broadcast, action: ", action, logger);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The service is used through start commands only; binding returns null.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first in onCreate; AppLockMonitorHelperService reads it as its service.
        instance = this;

        // Instantiate lock engine
        if (AppLockMonitor.instance == null) {
            // Double-checked creation keeps a single AppLockMonitor even if two threads get here
            // together. A service created again after onDestroy reuses the existing engine.
            synchronized (AppLockMonitor.class) {
                if (AppLockMonitor.instance == null) {
                    AppLockMonitor.instance = new AppLockMonitor(this);
                }
            }
        }
        lockEngine = AppLockMonitor.instance;
        appDatabase = AppLockManager.getInstance(this);

        // Create controllers and data stores
        settings = LockingScreenController.getInstance(this);
        // The callback must be in place before start_monitor, which throws a NullPointerException
        // when it is null.
        lockEngine.lockingScreenCallback = settings;

        int lockType = AppLockSettings.getLockType(this);
        settings.lockingConfig.lockType = lockType;

        String patternCodeHash = AppLockSettings.getPatternCodeHash(this);
        settings.lockingConfig.patternCodeHash = patternCodeHash;

        String pinCodeHash = AppLockSettings.getPinCodeHash(this);
        settings.lockingConfig.pinCodeHash = pinCodeHash;

        boolean fingerprintUnlockEnabled = AppLockSettings.isFingerprintUnlockEnabled(this);
        settings.lockingConfig.fingerprintEnabled = fingerprintUnlockEnabled;

        boolean hidePatternPathEnabled = AppLockSettings.isHidePatternPathEnabled(this);
        settings.lockingConfig.hidePatternPath = hidePatternPathEnabled;

        boolean randomPasswordKeyboardEnabled = AppLockSettings.isRandomPasswordKeyboardEnabled(this);
        settings.lockingConfig.randomPasswordKeyboard = randomPasswordKeyboardEnabled;

        // lockEnabled follows whether a lock secret is stored, not a separate toggle.
        boolean lockSecretValid = AppLockManager.getInstance(this).hasLockSecret();
        settings.lockingConfig.lockEnabled = lockSecretValid;

        boolean vibrationFeedbackEnabled = AppLockSettings.isVibrationFeedbackEnabled(this);
        settings.lockingConfig.vibrationFeedbackEnabled = vibrationFeedbackEnabled;

        boolean delayLockEnabled = AppLockSettings.isDelayLockEnabled(this);
        lockEngine.delayLockEnabled = delayLockEnabled;
        // Delayed packages are cleared whenever the delay setting is loaded, so no old delayed
        // entries outlive a reload.
        lockEngine.delayController.delayedPackages.clear();

        AppLockMonitor.MonitorFlags engineOptions = createEngineOptions();
        lockEngine.delayController.config = engineOptions;

        boolean recentTasksLockEnabled = AppLockSettings.isLockRecentTasksEnabled(this);
        lockEngine.recentsLockEnabled = recentTasksLockEnabled;
        // onDataChanged is called after each engine flag tied to monitoring (recent tasks,
        // incoming calls, installer lock), so this path calls it three times.
        lockEngine.onDataChanged();

        boolean incomingCallLockEnabled = AppLockSettings.isLockIncomingCallEnabled(this);
        lockEngine.callMonitorEnabled = incomingCallLockEnabled;
        lockEngine.onDataChanged();

        boolean disguiseEnabled = AppLockSettings.isDisguiseEnabled(this);
        lockEngine.lockOnUnlockEnabled = disguiseEnabled;

        boolean newInstallerLockEnabled = AppLockSettings.store.getBoolean(this, "new_lock_app_installer_enabled", false);
        lockEngine.packageInstallerLockEnabled = newInstallerLockEnabled;
        lockEngine.onDataChanged();

        boolean breakInAlertEnabled = AppLockSettings.isBreakInAlertEnabled(this);
        int maxTryTimes = AppLockSettings.getWrongPasswordEntriesCount(this);
        BreakInManager.CaptureConfig captureConfig = new BreakInManager.CaptureConfig(breakInAlertEnabled, maxTryTimes);
        // BreakInManager gets a new CaptureConfig built from the alert toggle and the allowed
        // wrong-entry count; config id 12 runs the same steps.
        BreakInManager.getInstance(this).config = captureConfig;

        // Loaded last, on its own thread, so onCreate can return before the locked list reaches
        // the engine.
        reloadLockedApps();
        logger.info("onCreate");
    }

    @Override
    public void onDestroy() {
        logger.info("onDestroy");
        // Wrapped because unregisterReceiver throws when the receiver was never registered, which
        // happens if no start_monitor ran.
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLockMonitor engine = lockEngine;
        AppLockMonitor.LOG.info("==> stop");
        // State 4 lets a later start_monitor start the engine again, since start accepts only
        // states 0 and 4; the active and unlocked packages are reset as well.
        engine.monitorState = 4;
        engine.monitor.removeListener(engine);
        engine.unlockedPackage = "";
        engine.latestActivePackage = null;
        // Checked first because EventBus registration happens only on the start path.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A null intent means the system recreated the sticky service; it is handled as
        // start_monitor so monitoring resumes.
        String action;
        if (intent == null) {
            action = "start_monitor";
            logger.warn("==> onStartCommand, null intent, service is restarted");
        } else {
            action = intent.getAction();
            logger.info("==> onStartCommand, action: " + action + ", flags: " + flags + ", startId: " + startId);
        }

        if ("start_monitor".equals(action)) {
            // Start runs only from state 0 or 4. A repeated start_monitor while the engine is
            // running or paused does nothing, which also keeps the receiver and EventBus from
            // being registered twice.
            int engineState = lockEngine.monitorState;
            if (engineState == 0 || engineState == 4) {
                // When ReminderUtils asks for a foreground start, the helper service is started as
                // well; a failure is only logged.
                if (ReminderUtils.shouldStartForeground()) {
                    Intent helperIntent = new Intent(this, AppLockMonitorHelperService.class);
                    ResidentServiceStarter serviceStarter = ResidentServiceStarter.getInstance(this);
                    serviceStarter.startServiceInternal(helperIntent, false, success -> {
                        if (!success) {
                            logger.error("Failed to start AppLockMonitorHelperService");
                        }
                    });
                }

                AppLockMonitor engine = lockEngine;
                AppLockMonitor.LOG.info("==> start");
                if (engine.lockingScreenCallback == null) {
                    throw new NullPointerException("AppLockEngineCallback is null, set it before startScanning monitor!");
                }
                engine.monitorState = 1;
                // shouldMonitor decides whether the engine listens; with nothing to lock it stays
                // detached, and a later resume checks again.
                if (engine.shouldMonitor()) {
                    AppLockMonitor.LOG.info("start, has something to lock, start monitor");
                    engine.monitor.addListener(engine);
                } else {
                    AppLockMonitor.LOG.info("start, has nothing to lock, stop monitor");
                    engine.monitor.removeListener(engine);
                }

                final IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                registerReceiver(screenReceiver, filter);

                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            }
        } else if ("stop_monitor".equals(action)) {
            // Leaves the foreground state before stopSelf; onDestroy then detaches the engine and
            // unregisters the receiver.
            if (ReminderUtils.shouldStartForeground()) {
                stopForeground(true);
            }

            stopSelf();
            EventBus.getDefault().unregister(this);
        } else if ("config_changed".equals(action)) {
            // Reads the extra sent by ConfigChangeController. If it is missing, the service logs
            // and returns START_STICKY with nothing changed.
            ConfigChangeController.ConfigChangedData configChangedData = intent.getParcelableExtra("config_changed_data");
            if (configChangedData == null) {
                logger.error("configChangedData is null");
                return Service.START_STICKY;
            }

            int configId = configChangedData.configId;
            // Each id re-reads one setting into the engine, lockingConfig or BreakInManager,
            // repeating the matching step of onCreate. For example, id 3 reloads the PIN hash and
            // id 4 only reloads the locked app list.
            switch (configId) {
                case 1:
                    int lockType = AppLockSettings.getLockType(this);
                    settings.lockingConfig.lockType = lockType;
                    break;

                case 2:
                    String patternCodeHash = AppLockSettings.getPatternCodeHash(this);
                    settings.lockingConfig.patternCodeHash = patternCodeHash;
                    break;

                case 3:
                    String pinCodeHash = AppLockSettings.getPinCodeHash(this);
                    settings.lockingConfig.pinCodeHash = pinCodeHash;
                    break;

                case 13:
                    boolean disguiseEnabled = AppLockSettings.isDisguiseEnabled(this);
                    lockEngine.lockOnUnlockEnabled = disguiseEnabled;
                    // Disguise changes also reload the locked apps, because that reload rebuilds
                    // tempUnlockedPackages from each app's disguise flag.
                    reloadLockedApps();
                    break;

                case 14:
                    boolean installerLockEnabled = AppLockSettings.store.getBoolean(this, "new_lock_app_installer_enabled", false);
                    lockEngine.packageInstallerLockEnabled = installerLockEnabled;
                    lockEngine.onDataChanged();
                    break;

                case 4:
                    logger.info("Config changed, refreshPattern");
                    reloadLockedApps();
                    break;

                case 6:
                    boolean tasksEnabled = AppLockSettings.isLockRecentTasksEnabled(this);
                    lockEngine.recentsLockEnabled = tasksEnabled;
                    lockEngine.onDataChanged();
                    break;

                case 8:
                    boolean delayLockEnabled = AppLockSettings.isDelayLockEnabled(this);
                    lockEngine.delayLockEnabled = delayLockEnabled;
                    // As in onCreate, a delay-lock change clears the delayed packages and rebuilds
                    // the flags with createEngineOptions.
                    lockEngine.delayController.delayedPackages.clear();
                    AppLockMonitor.MonitorFlags engineOption = createEngineOptions();
                    lockEngine.delayController.config = engineOption;
                    break;

                case 11:
                    boolean secretValid = AppLockManager.getInstance(this).hasLockSecret();
                    settings.lockingConfig.lockEnabled = secretValid;
                    break;

                case 9:
                    boolean hidePatternPathEnabled = AppLockSettings.isHidePatternPathEnabled(this);
                    settings.lockingConfig.hidePatternPath = hidePatternPathEnabled;
                    break;

                case 10:
                    boolean randomKeyboardEnabled = AppLockSettings.isRandomPasswordKeyboardEnabled(this);
                    settings.lockingConfig.randomPasswordKeyboard = randomKeyboardEnabled;
                    break;

                case 7:
                    boolean unlockEnabled = AppLockSettings.isFingerprintUnlockEnabled(this);
                    settings.lockingConfig.fingerprintEnabled = unlockEnabled;
                    break;

                case 15:
                    boolean vibrationFeedbackEnabled = AppLockSettings.isVibrationFeedbackEnabled(this);
                    settings.lockingConfig.vibrationFeedbackEnabled = vibrationFeedbackEnabled;
                    break;

                case 12:
                    boolean breakInAlertEnabled = AppLockSettings.isBreakInAlertEnabled(this);
                    int maxTryTimes = AppLockSettings.getWrongPasswordEntriesCount(this);
                    BreakInManager.CaptureConfig captureConfig = new BreakInManager.CaptureConfig(breakInAlertEnabled, maxTryTimes);
                    BreakInManager.getInstance(this).config = captureConfig;
                    break;

                case 5:
                    boolean incomingCallLockEnabled = AppLockSettings.isLockIncomingCallEnabled(this);
                    lockEngine.callMonitorEnabled = incomingCallLockEnabled;
                    lockEngine.onDataChanged();
                    break;

                default:
                    // Unknown ids are logged and otherwise ignored.
                    StringUtils.logConcatInt("Unknown configId: ", configId, logger);
                    break;
            }
        } else if ("skip_package".equals(action)) {
            // getStringExtra gives null when the extra is absent. The value is stored straight
            // into unlockedPackage, without the time or delay updates that onUnlockAppSucceed
            // makes.
            String skipPackage = intent.getStringExtra("skip_package_name");
            lockEngine.unlockedPackage = skipPackage;
        }

        // START_STICKY asks the system to recreate the service after it is killed, which is why a
        // null intent is treated as start_monitor.
        return Service.START_STICKY;
    }

    /**
     * Runs on the posting thread and holds the engine's lock for its updates. A package becomes
     * unlockedPackage only if it equals latestActivePackage. Example: unlocking X while the active
     * package is Y leaves unlockedPackage as it was, but with delay lock on X is still added to
     * the delay controller.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUnlockAppSucceed(PackageEvent packageEvent) {
        AppLockMonitor engine = lockEngine;
        String packageName = packageEvent.packageName;
        synchronized (engine) {
            if (packageName != null && packageName.equals(engine.latestActivePackage)) {
                engine.unlockedPackage = packageName;
            }
            if (engine.delayLockEnabled) {
                engine.delayController.addPackage(packageName);
            }
            // elapsedRealtime is used so the stamp does not move when the wall clock is changed.
            engine.lastAppUnlockTime = SystemClock.elapsedRealtime();
        }
    }
}
