/*
 * Runs app start-up through a process-wide singleton. init() creates the lifecycle listeners,
 * settles fresh install versus upgrade from the stored version code, builds remote config and
 * requests the toolbar service, then starts an async wallpaper load. All of that except the
 * wallpaper load runs only in the main process, which is found by comparing the package name with
 * the current process name. initMonitors() is a separate entry that registers app-change
 * listeners, permission guide items, memory, CPU and traffic monitors, receivers and timed scans,
 * reading the cared permission types from RemoteConfigReader. The loaded wallpaper reaches the
 * wallpaper field through WallpaperTarget, and ResultHolder becomes JalmeTixManager's listener.
 */
package app.startup.helper;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalmetix.boost.main.business.AppStateController;
import com.jalmetix.boost.main.service.MainService;
import com.jalmetix.boost.toolbar.receiver.RetryStartToolbarReceiver;
import com.jalmetix.boost.toolbar.service.ToolbarService;
import com.welvelix.wifimaster.main.ui.activity.MainActivity;

import app.core.Logger;
import app.core.SharedInstance;
import app.permission.PermissionHandler;
import app.permission.PermissionManager;
import app.permission.PermissionRegistry;
import guide.model.PermissionGuideItem;
import app.remoteconfig.ConfigParams;
import app.remoteconfig.DefaultConfigDataSource;
import app.remoteconfig.ConfigManager;
import app.remoteconfig.ForceRefreshPrefs;
import app.remoteconfig.RemoteConfig;
import app.remoteconfig.RemoteConfigFetcher;
import app.remoteconfig.RemoteConfigInitializer;
import app.util4.AppUtils;
import app.util4.ResidentServiceStarter;
import app.startup.lifecycle.AppLifecycleListener;
import app.startup.lifecycle.ConfigLifecycleLogger;
import app.startup.lifecycle.InstallTracker;
import app.startup.lifecycle.RemoteConfigLifecycle;
import app.startup.lifecycle.VersionUpgradeHandler;
import app.version.AppConfig;
import app.diary.stats.AppUsageReporter;
import app.diary.prefs.AppDiaryPrefs;
import app.applock.AppLockManager;
import app.lock.settings.AppLockSettings;
import app.applock.core.NewAppLockHintListener;
import app.reminder.ActivityTracker;
import app.belronia.data.CallBlockManager;
import app.charge.monitor.BatteryStatusReader;
import app.charge.monitor.LanriLor;
import app.clipboard.ClipboardComponent;
import clipboard.manager.config.ClipboardManagerConfig;
import app.util.ChannelHelper;
import app.util.CommonUtils;
import app.util.PermissionGuide;
import app.util.UsageColorManager;
import app.util.UserPresentMonitor;
import app.optimize.boost.common.app.AppChangeReceiver;
import app.optimize.boost.common.app.AsyncTaskRunner;
import app.util.appchange.NewAppHintRegistry;
import app.virusscan.ScanManager;
import app.scan.engine.ScanEngine;
import app.scan.engine.ScanTaskStub;
import app.config.JalmeTixManager;
import app.config.ScanTimerTask;
import app.tallarix.TallaRixManager;
import app.tallarix.monitor.CpuMonitorListener;
import app.tallarix.monitor.TemperatureConverter;
import app.zalmenia.manager.GameAppChangeListener;
import app.mireria.scan.AppPackageReceiver;
import app.lockscreen.LockScreenController;
import app.lockscreen.LockScreenDismissCallback;
import app.lockscreen.LockScreenStateListener;
import app.network.util.NetworkNameProvider;
import app.network.monitor.NetworkStateListener;
import app.network.monitor.TrafficMonitor;
import app.telsara.manager.TelsaRaManager;
import app.telsara.data.TelsaRaAppListener;
import app.boost.braviro.BraviRoManager;
import app.boost.braviro.monitor.AppManager;
import app.boost.braviro.monitor.MemoryMonitor;
import app.toolbar.prefs.AppContextHolder;
import app.toolbar.prefs.ToolbarPrefs;
import app.antivirus.realtime.UpgradedAppChecker;
import app.ralvorio.CloudScanner;
import app.ralvorio.ServerHealthCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

import wifi.boost.earn.R;

/**
 * Helper class for main application initialization.
 * */
public class AppInitializationHelper {

    /**
     * Shared tag-based logger; WallpaperTarget also logs through it.
     */
    public static final Logger LOG = Logger.fromTag("AppInitializationHelper");

    /**
     * Volatile, so a thread that sees it non-null in getInstance also sees a fully constructed
     * helper.
     */
    public static volatile AppInitializationHelper instance;

    /**
     * Always the application context taken in the constructor, so the singleton keeps no Activity
     * or Service alive and init can cast it to Application.
     */
    public final Context context;

    /**
     * Null until WallpaperTarget.onResourceReady delivers the image requested by
     * loadWallpaperAsync; readers must handle null.
     */
    public Drawable wallpaper;

    /**
     * Filled only by init in the main process, so it stays null in other processes; list order is
     * the order in which each lifecycle event is dispatched.
     */
    public List<AppLifecycleListener> lifecycleHandlers;

    public AppInitializationHelper(Context context) { this.context = context.getApplicationContext(); }

    /**
     * Lazily creates the one helper with double-checked locking; only the first caller's context
     * is used and later arguments are ignored.
     */
    public static AppInitializationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInitializationHelper.class) {
                if (instance == null) {
                    instance = new AppInitializationHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The main-process steps depend on their order: listeners are created, version state is
     * settled, remote config is built from values those listeners stored, and onPreInit comes
     * last.
     */
    public void init() {
        // Secondary processes fail this check and skip everything except the wallpaper load.
        if (context.getPackageName().equals(AppUtils.getProcessName(context))) {

            // Gives the controller the Application and registers an ActivityTracker on it; the
            // cast throws ClassCastException if the application context is not an Application.
            AppStateController appStateController = AppStateController.getInstance();
            (appStateController.application = (Application) context).registerActivityLifecycleCallbacks(new ActivityTracker(appStateController));

            // InstallTracker is added first, so user_random_number is stored before any later step
            // reads it.
            lifecycleHandlers = new ArrayList<>();
            lifecycleHandlers.add(new InstallTracker());
            lifecycleHandlers.add(new VersionUpgradeHandler());
            lifecycleHandlers.add(new RemoteConfigLifecycle());
            lifecycleHandlers.add(new ConfigLifecycleLogger());
            for (AppLifecycleListener handler : lifecycleHandlers) {
                handler.onAppCreated((Application) context);
            }

            // A stored code of 0 or less (0 when never written) yields 176 and the fresh-install
            // path; any positive stored code yields 0 and the upgrade path.
            final int lastVersionCode = LocalDebugPrefs.PREFS.getInt(
                context,
                "version_code", 0);
            final int firstVersionCode = lastVersionCode <= 0 ? 176 : 0;
            // Listeners get 176 here (InstallTracker stores install_time, VersionUpgradeHandler
            // stores fresh_install_version_code), and only afterwards is version_code written, so
            // the next start no longer counts as fresh.
            if (firstVersionCode > 0) {
                LOG.info("Fresh install");
                AppConfig.getVersionCode();
                for (AppLifecycleListener handler : lifecycleHandlers) {
                    handler.onFreshInstall((Application) context, firstVersionCode);
                }
                LocalDebugPrefs.PREFS.putInt(
                    context,
                    "version_code", firstVersionCode);
            } else {
                // Compares against the fixed 176: a stored 150 calls onVersionChanged(150, 176)
                // and VersionUpgradeHandler then stores 176; a stored 176 or higher calls nothing.
                AppConfig.getVersionCode();
                int currentVersionCode = 176;
                if (currentVersionCode > lastVersionCode) {
                    for (AppLifecycleListener handler : lifecycleHandlers) {
                        handler.onVersionChanged((Application) context, lastVersionCode, currentVersionCode);
                    }
                }
            }

            // Runs after the version block because its ConfigParams read user_random_number and
            // install_time, which the listeners above have just stored.
            initRemoteConfig();

            final AppContextHolder contextHolder = AppContextHolder.getInstance(context);
            // Only a NullPointerException from the starter is caught and retried; any other
            // exception leaves init.
            if (ToolbarPrefs.isToolbarEnabled(contextHolder.appContext)) {
                Intent intent = new Intent(contextHolder.appContext, ToolbarService.class);
                try {
                    ResidentServiceStarter.getInstance(contextHolder.appContext).startServiceInternal(intent, true, null);
                } catch (NullPointerException e) {
                    SharedInstance.getInstance();
                    // Retry starting the toolbar service in 30 seconds
                    AlarmManager alarmManager = (AlarmManager) contextHolder.appContext.getSystemService("alarm");
                    // Wall-clock trigger time to match RTC_WAKEUP, which may wake the device.
                    long triggerTime = System.currentTimeMillis() + 30000L;
                    // Without an alarm service the retry is skipped.
                    if (alarmManager != null) {
                        Intent retryIntent = new Intent(contextHolder.appContext, RetryStartToolbarReceiver.class);
                        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent,
                        // and setting an alarm for the same PendingIntent replaces the earlier one
                        // rather than adding another.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, PendingIntent.getBroadcast(contextHolder.appContext, 190603, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                    }
                }
            }

            // Pre-init handlers run only after remote config and the toolbar start have been
            // requested.
            for (AppLifecycleListener handler : lifecycleHandlers) {
                handler.onPreInit((Application) context);
            }
        }
        // Outside the process check, so every process starts the wallpaper load.
        loadWallpaperAsync();
    }

    /**
     * Builds the remote config request and hands it to RemoteConfig.init; local debug turns
     * requireCache off and selects the debug region.
     */
    private void initRemoteConfig() {
        LOG.info("initRemoteConfig");
        if (LocalDebugPrefs.isLocalDebugEnabled(context)) {
            RemoteConfig.requireCache = false;
        } else {
            RemoteConfig.requireCache = true;
        }

        String tempRegion;
        // Example: local debug off with trc_test true gives "non_exist_test"; both off gives
        // "non_exist".
        if (LocalDebugPrefs.isLocalDebugEnabled(context)) {
            tempRegion = "non_exist_debug";
        } else {
            boolean useFakeTest = LocalDebugPrefs.PREFS.getBoolean(context, "trc_test", false);
            if (useFakeTest) {
                tempRegion = "non_exist_test";
            } else {
                tempRegion = "non_exist";
            }
        }
        // Reading the field makes sure the request class is initialized
        Object requestLog = app.remoteconfig.AppConfig.logger;
        // Region, app name, a raw resource only under local debug (0 otherwise), and the stored
        // channel name.
        app.remoteconfig.AppConfig.ConfigMeta options = new app.remoteconfig.AppConfig.ConfigMeta(
            tempRegion,
            "WifiMaster",
            LocalDebugPrefs.isLocalDebugEnabled(context) ? R.raw.p : 0,
            ChannelHelper.getChannel(context).name);
        final app.remoteconfig.AppConfig request = new app.remoteconfig.AppConfig(options);
        // Set on every start, whatever the debug flags.
        RemoteConfigFetcher.useAltHost = true;
        // Stored values fall back to -1 for the random number and 0 for install time if
        // InstallTracker never wrote them; the detected and stored channels are both passed.
        ConfigParams clientInfo = new ConfigParams(
            LocalDebugPrefs.PREFS.getInt(context, "user_random_number", -1),
            AppConfig.getRegion(context),
            ChannelHelper.detectChannel().name,
            ChannelHelper.getChannel(context).name,
            LocalDebugPrefs.PREFS.getLong(context, "install_time", 0L));

        ConfigManager configManager = ConfigManager.getInstance();
        final Context applicationContext = context;
        InitHelperCallback callback = new InitHelperCallback(this);
        // These switches come from ForceRefreshPrefs rather than LocalDebugPrefs; force refresh is
        // false when unset.
        RemoteConfig.testMode = ForceRefreshPrefs.isDebugEnabled(applicationContext);
        RemoteConfig.forceRefreshEnabled = ForceRefreshPrefs.PREFS.getBoolean(applicationContext, "force_refresh_enabled", false);
        // Attached before RemoteConfig.init receives the request.
        request.params = clientInfo;
        DefaultConfigDataSource configLoader = new DefaultConfigDataSource(configManager, clientInfo, callback);
        // AppConfigHost is an inner class bound to this request; the data source reports through
        // InitHelperCallback, which holds this helper.
        RemoteConfig.init(applicationContext, request.new AppConfigHost(applicationContext), new RemoteConfigInitializer(request, configLoader));
    }

    /**
     * Wires listeners, permission guide data, monitors, receivers and background work; unlike
     * init, nothing here checks the process name.
     */
    public void initMonitors() {
        final Context applicationContext = context;

        JalmeTixManager jalmeTixManager = JalmeTixManager.getInstance();
        // ResultHolder is an inner instance, so the manager's listener keeps this helper
        // reachable.
        jalmeTixManager.listener = new ResultHolder();
        // Names the resident service only while the toolbar is enabled; null clears it.
        if (ToolbarPrefs.isToolbarEnabled(applicationContext)) {
            ResidentServiceStarter.getInstance(applicationContext).residentServiceClass = ToolbarService.class;
        } else {
            ResidentServiceStarter.getInstance(applicationContext).residentServiceClass = null;
        }

        NewAppHintRegistry appHintRegistry = NewAppHintRegistry.getInstance();
        appHintRegistry.listeners.add(new UpgradedAppChecker());
        appHintRegistry.listeners.add(new NewAppLockHintListener());
        appHintRegistry.listeners.add(new AppPackageReceiver());
        appHintRegistry.listeners.add(new TelsaRaAppListener());
        appHintRegistry.listeners.add(new GameAppChangeListener());

        // The card becomes the manager's config once, then the cared types are filtered to those
        // the handler supports.
        PermissionRegistry permissionRegistry = PermissionRegistry.getInstance();
        PermissionGuide.PermissionCard permissionCard = new PermissionGuide.PermissionCard(applicationContext);
        int[] permissionTypes = RemoteConfigReader.getCaredPermissionTypes();
        if (permissionTypes == null) {
            // Null types stop initMonitors here, before any monitor starts.
            throw new IllegalStateException("allPermissionTypes can not be null");
        }
        PermissionManager permissionManager = permissionRegistry.manager;
        // A config already set keeps the first card, and setup continues with the rest.
        if (permissionManager.config != null) {
            SharedInstance.getInstance();
            new IllegalStateException("Avoid call init multiple times!");
        } else {
            permissionManager.config = permissionCard;
        }
        // Example: types [3, 7, 9] with supported {3, 9} give guide items for 3 then 9 in config
        // order; a type listed twice gets two items, and an empty array gives an empty request
        // list.
        List<Integer> typeList = new ArrayList<>();
        for (int type : permissionTypes) {
            typeList.add(Integer.valueOf(type));
        }
        PermissionHandler permissionHandler = PermissionManager.getHandler();
        List<Integer> supportedTypes = new ArrayList<>();
        Set<Integer> handledTypes = permissionHandler.getSupportedPermissions();
        if (typeList.size() > 0) {
            for (Integer type : typeList) {
                int intValue = type;
                if (handledTypes.contains(intValue)) {
                    supportedTypes.add(Integer.valueOf(intValue));
                }
            }
        }
        ArrayList<PermissionGuideItem> guideItems = new ArrayList<>();
        for (Integer type : supportedTypes) {
            guideItems.add(permissionHandler.createRequest(type.intValue()));
        }
        permissionRegistry.requests = guideItems;

        // The monitoring flag makes a repeat call skip starting a second thread or adding a second
        // listener; the start time is passed to the thread.
        AppManager appManager = BraviRoManager.getInstance(applicationContext).manager;
        if (!appManager.monitoring) {
            appManager.monitoring = true;
            appManager.monitorStartTime = SystemClock.elapsedRealtime();
            AppManager.LOG.info("startMonitorMemory");
            appManager.new MemoryMonitorThread(appManager.monitorStartTime).start();
            AsyncTaskRunner runner = AsyncTaskRunner.getInstance(appManager.context);
            runner.listeners.add(new MemoryMonitor(appManager));
        }

        UsageColorManager usageColorManager = UsageColorManager.getInstance(applicationContext);
        // EventBus rejects registering the same subscriber twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(usageColorManager)) {
            EventBus.getDefault().register(usageColorManager);
        }
        TallaRixManager tallaRixManager = TallaRixManager.getInstance(applicationContext);
        TemperatureConverter temperatureConverter = tallaRixManager.monitor;
        // Same start-once pattern for CPU monitoring.
        if (!temperatureConverter.monitoring) {
            temperatureConverter.monitoring = true;
            temperatureConverter.monitorStartTime = SystemClock.elapsedRealtime();
            TemperatureConverter.LOG.info("startMonitorCpu");
            temperatureConverter.new CpuMonitorThread(temperatureConverter.monitorStartTime).start();
            AsyncTaskRunner runner = AsyncTaskRunner.getInstance(temperatureConverter.context);
            runner.listeners.add(new CpuMonitorListener(temperatureConverter));
        }

        NetworkNameProvider provider = NetworkNameProvider.getInstance(applicationContext);
        TrafficMonitor trafficMonitor = provider.state;
        // Same pattern for traffic; current device-wide received and sent byte totals are stored
        // as starting values before the thread starts.
        if (!trafficMonitor.enabled) {
            trafficMonitor.enabled = true;
            trafficMonitor.lastRxBytes = TrafficStats.getTotalRxBytes();
            trafficMonitor.lastTxBytes = TrafficStats.getTotalTxBytes();
            trafficMonitor.monitorId = SystemClock.elapsedRealtime();
            TrafficMonitor.LOG.info("startMonitorNetwork");
            trafficMonitor.new MonitorThread(trafficMonitor.monitorId).start();
            AsyncTaskRunner runner = AsyncTaskRunner.getInstance(trafficMonitor.context);
            runner.listeners.add(new NetworkStateListener(trafficMonitor));
        }

        AppUsageReporter appUsageReporter = AppUsageReporter.getInstance(applicationContext);
        // Scheduled only when the daily report is enabled in diary prefs.
        if (AppDiaryPrefs.isDailyReportEnabled(appUsageReporter.appContext)) {
            appUsageReporter.scheduleDailyReport();
        }

        // The lock screen gets a dismiss callback on the shared task runner and a state listener
        // through CallBlockManager.
        LockScreenController lockScreenController = LockScreenController.getInstance(applicationContext);
        AsyncTaskRunner lockScreenRunner = AsyncTaskRunner.getInstance(lockScreenController.context);
        lockScreenRunner.listeners.add(new LockScreenDismissCallback(lockScreenController));
        CallBlockManager.getInstance(lockScreenController.context).startListening(new LockScreenStateListener(lockScreenController));

        UserPresentMonitor userPresentMonitor = UserPresentMonitor.getInstance(applicationContext);
        UserPresentMonitor.logger.info("==> init UserPresentMonitor");
        IntentFilter userPresentFilter = new IntentFilter();
        userPresentFilter.addAction("android.intent.action.USER_PRESENT");
        // Registered on the monitor's own context each time initMonitors runs.
        userPresentMonitor.appContext.registerReceiver(userPresentMonitor.new UserPresentReceiver(), userPresentFilter);

        LanriLor lanriLor = LanriLor.getInstance(applicationContext);
        // A charge already in progress is handled at once when the feature is enabled.
        if (lanriLor.isEnabled() && BatteryStatusReader.isCharging(lanriLor.context)) {
            lanriLor.onChargeStarted();
        }

        AppLockManager appLockManager = AppLockManager.getInstance(applicationContext);
        if (AppLockSettings.isLockEnabled(appLockManager.context)) {
            appLockManager.locker.startMonitor();
        }

        // Lazily creates the clipboard singleton with the same double-checked pattern as
        // getInstance.
        if (ClipboardComponent.instance == null) {
            synchronized (ClipboardComponent.class) {
                if (ClipboardComponent.instance == null) {
                    ClipboardComponent.instance = new ClipboardComponent(applicationContext);
                }
            }
        }
        ClipboardComponent clipboardComponent = ClipboardComponent.instance;
        if (ClipboardManagerConfig.isEnabled(clipboardComponent.appContext)) {
            clipboardComponent.monitor.startMonitoring();
        }

        // The cast requires the scanner's engine to be a ScanEngine, else ClassCastException; the
        // cloud scanner gets a listener, is marked not cancelled, and a health check starts on a
        // new thread.
        ScanEngine scanEngine = (ScanEngine) ScanManager.getInstance(applicationContext).scanner.engine;
        CloudScanner cloudScanner = scanEngine.cloudScanner;
        cloudScanner.scanListener = new ScanTaskStub(scanEngine);
        cloudScanner.cancelled = Boolean.FALSE;
        new Thread(new ServerHealthCheck(cloudScanner)).start();

        // On Android 7.0 (API 24) and below, with the toolbar off and no notification access,
        // MainService is started.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N && !ToolbarPrefs.isToolbarEnabled(AppContextHolder.getInstance(applicationContext).appContext)&& !PermissionGuide.isNotificationGranted(applicationContext)) {
            Intent intent = new Intent(applicationContext, MainService.class);
            ResidentServiceStarter.getInstance(applicationContext).startServiceInternal(intent,false,null);
        }

        // Notification clean is set up only with notification access. The listener check runs off
        // the calling thread and only when notification clean is enabled.
        if (PermissionGuide.isNotificationGranted(applicationContext)) {
            // Lazily creates the TelsaRa singleton under its class lock.
            if (TelsaRaManager.instance == null) {
                synchronized (TelsaRaManager.class) {
                    if (TelsaRaManager.instance == null) {
                        TelsaRaManager.instance = new TelsaRaManager(applicationContext);
                    }
                }
            }
            TelsaRaManager telsaRaManager = TelsaRaManager.instance;
            if (telsaRaManager.repository.isTelsaRaEnabled()) {
                new Thread(() -> jalmeTixManager.ensureNotificationListenerRunning(applicationContext)).start();
            }
        }

        // The "package" data scheme is needed because these broadcasts carry a package URI;
        // without it the filter would match none of them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        intentFilter.addDataScheme("package");
        applicationContext.registerReceiver(new AppChangeReceiver(), intentFilter);

        // Runs ScanTimerTask at once and then every 3 600 000 ms (one hour); each call of
        // initMonitors starts another Timer.
        new Timer().scheduleAtFixedRate(new ScanTimerTask(jalmeTixManager),0L,60 * 60 * 1000L);

    }

    /**
     * Starts a Glide load of the drawable with DATA disk caching; WallpaperTarget stores the
     * result later, so wallpaper stays null until then.
     */
    private void loadWallpaperAsync() {
        RequestBuilder imageLoader = CommonUtils.getContextRequests(context).load(R.drawable.xc).diskCacheStrategy(DiskCacheStrategy.DATA);
        imageLoader.into(new WallpaperTarget(this));
    }

    /**
     * Listener handed to JalmeTixManager; as an inner class it reads the helper's context.
     */
    public class ResultHolder implements JalmeTixManager.Listener {

        /**
         * The enclosing helper.
         */
        public final AppInitializationHelper delegate = AppInitializationHelper.this;

        /**
         * The app's display name.
         */
        public String getAppName() {
            // Resolved from the helper's application context on each call.
            return context.getString(R.string.app_name);
        }

        /**
         * Uses the caller's context, not the helper's.
         */
        public void openMainPage(Context context) {
            MainActivity.openMainPageIfNeeded(context);
        }
    }
}
