/*
 * Reacts to the device being unlocked (ACTION_USER_PRESENT) by trying a fixed chain of reminder
 * pages and tasks, then handles an interstitial ad. The single instance holds the application
 * context, and its inner UserPresentReceiver forwards the broadcast to onUserPresent.
 * onUserPresent either defers while LockScreenActivity is showing or calls showReminders.
 * showReminders first bumps the persisted unlock counter, which ReminderUtils' promotion checks
 * read. It then tries, in order, the charge report, auto boost scan, daily usage report, clipboard
 * suggestion, app-lock promotion and TelsaRa guide, with the local result flag stopping later
 * steps once one fires.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;

import com.jalmetix.boost.clipboardmanager.ui.activity.SuggestManageClipboardDialogActivity;
import com.jalmetix.boost.lockscreen.ui.activity.LockScreenActivity;
import com.jalmetix.boost.main.service.NotificationReminderJobIntentService;
import com.jalmetix.boost.telsara.ui.activity.TelsaRaGuideActivity;

import app.torrenor.TorreNorManager;
import app.torrenor.TorreNorSettings;
import app.torrenor.scan.ScanTask;
import app.dranero.button.DraneRoButtonAnimator;
import app.ads2.AdManager;
import app.applock.core.AppLockManager;
import app.applock.core.PromoteDialogListener;
import app.applock.task.AppSuggestionLoadTask;
import app.boost.braviro.BraviRoManager;
import app.belronia.data.CallBlockManager;
import app.charge.monitor.LanriLor;
import app.clipboard.manager.ClipboardMonitor;
import app.core.Logger;
import app.core.TaskExecutor;
import app.diary.prefs.AppDiaryPrefs;
import app.diary.stats.AppUsageReporter;
import app.lock.screen.LockingScreen;
import app.lock.screen.LockingScreenController;
import app.lockscreen.LockScreenController;
import app.remoteconfig.ConfigManager;
import app.startup.helper.RemoteConfigReader;
import app.util2.ReminderUtils;
import clipboard.manager.config.ClipboardManagerConfig;
import clipboard.manager.data.ClipContentDao;

import java.util.Calendar;

/**
 * Monitor user present action
 */
public class UserPresentMonitor {

    /**
     * Holds the one shared monitor; it keeps only the application context, which lives as long as
     * the process.
     */
    @SuppressLint("StaticFieldLeak")
    public static UserPresentMonitor instance;

    /**
     * Creates the monitor on the first call only; later calls ignore their context argument and
     * return the existing instance.
     */
    public static UserPresentMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (UserPresentMonitor.class) {
                if (instance == null) {
                    instance = new UserPresentMonitor(context);
                }
            }
        }
        return instance;
    }

    public static final Logger logger = Logger.fromTag("UserPresentMonitor");
    public Context appContext;

    /**
     * Keeps the application context rather than the caller's, so the static instance holds no
     * activity or service alive; activities started from it therefore need FLAG_ACTIVITY_NEW_TASK.
     */
    public UserPresentMonitor(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Non-static inner class, so each receiver is created through a monitor instance and calls
     * back into that instance; any action other than user-present is ignored.
     */
    public class UserPresentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();

            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                UserPresentMonitor.this.onUserPresent();
            }
        }
    }

    private void onUserPresent() {
        logger.debug("onUserPresent");

        // While the lock screen activity is up, nothing is shown now; the flag is left for that
        // activity, and per the log the reminders come after it finishes.
        if (LockScreenActivity.isShowing) {
            logger.debug("LockScreenActivity is showing. Show after LockScreenActivity is finished.");
            LockScreenActivity.shouldReportClose = true;
        } else {
            showReminders();
        }
    }

    public void showReminders() {
        LockScreenController.getInstance(appContext);
        // Skip when the lock screen ad was clicked within the last 5 seconds
        long sinceAdClicked = SystemClock.elapsedRealtime() - 0L;
        if (sinceAdClicked > 0 && sinceAdClicked < 5000) {
            logger.info("The LockScreen Ad is just clicked. Don't show pages on User Present");
            return;
        }

        // The counter is incremented and saved before any check, so the promotion checks below
        // count this unlock: on the very first unlock the stored 0 becomes 1, which already meets
        // the app-lock promotion's first threshold.
        int userPresentTimes = AppPrefs.getUserPresentTimes(appContext);
        userPresentTimes++;
        AppPrefs.configProxy.setInt(appContext, "user_present_times", userPresentTimes);

        LockingScreenController controller = LockingScreenController.getInstance(appContext);

        LockingScreen lockingScreen = controller.currentScreen;
        // Only a locking screen that is currently showing gets the fingerprint request; a null or
        // hidden screen is skipped.
        if (lockingScreen != null && lockingScreen.isLockingScreenShowing()) {
            controller.currentScreen.postFingerprintRequest();
        }

        // Do work in WorkJob
        NotificationReminderJobIntentService.enqueueWork(appContext);

        CallBlockManager.getInstance(appContext);

        // try to show charging report here.
        boolean result = LanriLor.getInstance(appContext).showChargeReport();

        // try to start auto boost.
        if (!result) {
            //userPresenter时候尝试自动加速
            TorreNorManager torreNorManager = TorreNorManager.getInstance(appContext);
            // Auto boost is tried only when no earlier step fired. A scan already running counts
            // as shown, so every later reminder waits until it ends; otherwise the local setting,
            // remote config and the need-to-boost check must all pass.
            if (!torreNorManager.scanInProgress) {
                if (!torreNorManager.isTorreNorEnabled()) {
                    TorreNorManager.logger.debug("Not enabled, don't startScanning auto boost");
                    result = false;
                } else if (!RemoteConfigReader.isTorreNorEnabled()) {
                    TorreNorManager.logger.debug("Remote Config disable Auto Boost");
                    result = false;
                } else if (!BraviRoManager.getInstance(torreNorManager.context).manager.needsBoost()) {
                    TorreNorManager.logger.debug("No need to boost, skip auto boost");
                    result = false;
                } else {
                    // The interval comes from a positive debug override first, then the stored
                    // auto_boost_interval, and falls back to 1,800,000 ms (30 minutes) whenever
                    // the value found isn't positive.
                    long lastOpenTime = TorreNorSettings.prefs.getLong(torreNorManager.context,
                            "last_open_auto_boost_time", 0L);
                    long interval = TorreNorSettings.prefs.getLong(torreNorManager.context,
                            "debug_auto_boost_interval", -1L);
                    if (interval <= 0) {
                        interval = TorreNorSettings.prefs.getLong(torreNorManager.context,
                                "auto_boost_interval", 1800000L);
                    }
                    if (interval <= 0) {
                        interval = 1800000L;
                    }
                    long now = System.currentTimeMillis();
                    // Starts when the interval has passed or when the clock reads no later than
                    // the last open time, e.g. after the clock was set back. Example: with a last
                    // open at 10:00 and a 30-minute interval, an unlock at 10:20 is skipped and
                    // one at 10:31 starts a scan.
                    if (now <= lastOpenTime || now - lastOpenTime >= interval) {
                        TorreNorManager.logger.debug("Start Auto BraviRo");
                        // The flag is set before the task is queued, so an unlock arriving during
                        // the scan takes the "Already started" branch instead of starting a second
                        // scan.
                        torreNorManager.scanInProgress = true;
                        ScanTask scanTask = new ScanTask(torreNorManager.context);
                        scanTask.callback = torreNorManager.scanCallback;
                        TaskExecutor.execute(scanTask, new Void[0]);
                        result = true;
                    } else {
                        TorreNorManager.logger.debug("Not the time to open auto boost");
                        result = false;
                    }
                }
            } else {
                TorreNorManager.logger.debug("Already started");
                result = true;
            }
        }

        // try to show daily report here.
        if (!result) {
            AppUsageReporter reporter = AppUsageReporter.getInstance(appContext);
            // The daily report needs the report setting on, usage stats supported on the device
            // and usage access granted.
            if (AppDiaryPrefs.isDailyReportEnabled(reporter.appContext) && AppUsageReporter.isUsageStatsSupported()
                    && PermissionGuide.isUsageGranted(reporter.appContext)) {
                int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                // At most one report per day of year; the -1 default means no report yet, so any
                // day qualifies. Even then it waits until getReportTimeMillis has passed.
                if (AppDiaryPrefs.PREFS.getInt(reporter.appContext, "last_report_day_of_year", -1) != dayOfYear) {
                    long nextReportTime = reporter.getReportTimeMillis();
                    if (System.currentTimeMillis() >= nextReportTime) {
                        TaskExecutor.execute(new AppUsageReporter.ReportTask(reporter.appContext), new Void[0]);
                        result = true;
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }

        if (!result) {
            //检查是否设置过剪切板，有未设置过的给出提示
            ClipboardMonitor clipboardMonitor = ClipboardMonitor.getInstance(appContext);
            // The clipboard suggestion needs monitoring on and the privacy reminder setting, which
            // counts as true when never set.
            if (clipboardMonitor.isMonitoringEnabled()) {
                boolean shouldSuggest;
                if (ClipboardManagerConfig.settings.getBoolean(clipboardMonitor.appContext,
                        "clipboard_privacy_reminder_enabled", true)) {
                    long now = System.currentTimeMillis();
                    long lastShowTime = ClipboardManagerConfig.settings.getLong(clipboardMonitor.appContext,
                            "last_show_suggest_manage_clipboard_time", 0L);
                    // Suppressed while the last showing is in the past and less than the remote
                    // ClipboardReminderInterval ago (default 3,600,000 ms, one hour); a stored
                    // time at or after now counts as elapsed.
                    if (now > lastShowTime && now - lastShowTime
                            < ConfigManager.getInstance().getLong("app", "ClipboardReminderInterval", 3600000L)) {
                        ClipboardMonitor.logger.debug("Not the time to suggest manage clipboard");
                        shouldSuggest = false;
                    } else {
                        ClipboardMonitor contentMonitor = ClipboardMonitor.getInstance(clipboardMonitor.appContext);
                        // Fetches at most five clips whose isviewed is 0, newest first; because of
                        // that limit, the count check below passes only when exactly five come
                        // back, i.e. at least five unviewed clips exist.
                        Cursor cursor = new ClipContentDao(contentMonitor.appContext).dbHelper.getReadableDatabase()
                                .query("clip_content", null, "isviewed=? ", new String[]{String.valueOf(0)}, null, null,
                                        "timestamp DESC", String.valueOf(5));
                        cursor.getColumnIndex("timestamp");
                        cursor.getColumnIndex("text");
                        int unviewedCount;
                        // The cursor is closed in finally, so it is released even if reading the
                        // count throws.
                        try {
                            unviewedCount = cursor.getCount();
                        } finally {
                            cursor.close();
                        }
                        if (unviewedCount >= 5) {
                            ClipboardMonitor.logger.debug("show suggest manage clipboard dialog");
                            shouldSuggest = true;
                        } else {
                            shouldSuggest = false;
                        }
                    }
                } else {
                    shouldSuggest = false;
                }
                if (shouldSuggest) {
                    Intent intent = new Intent(clipboardMonitor.appContext, SuggestManageClipboardDialogActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    clipboardMonitor.appContext.startActivity(intent);
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }


        // The app-lock promotion loads its app suggestions in a background task, and
        // PromoteDialogListener receives the result. The unlock count is recorded right away,
        // which starts the six-unlock gap that shouldPromoteAppLock checks next time.
        if (!result && ReminderUtils.shouldPromoteAppLock(appContext)) {
            logger.debug("showAppLockRecommendDialog");

            AppLockManager appLockManager = AppLockManager.getInstance(appContext);
            AppSuggestionLoadTask loadTask = new AppSuggestionLoadTask(appLockManager.appContext);
            loadTask.listener = new PromoteDialogListener(appLockManager);
            TaskExecutor.execute(loadTask, new Void[0]);
            AppPrefs.configProxy.setInt(appContext, "user_present_times_when_applock_promote_dialog_shows",
                    AppPrefs.getUserPresentTimes(appContext));

            result = true;

        }

        // The TelsaRa guide page opens as a new task because it is started from the application
        // context.
        if (!result && ReminderUtils.shouldPromoteTelsaRa(appContext)) {
            logger.debug("showNotificationBindingPage");

            Intent showNotificationBindingPage = new Intent(appContext, TelsaRaGuideActivity.class);
            showNotificationBindingPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(showNotificationBindingPage);

            // Same bookkeeping for the notification-clean gap in shouldPromoteTelsaRa.
            AppPrefs.configProxy.setInt(appContext, "user_present_times_when_notification_binding_shows",
                    AppPrefs.getUserPresentTimes(appContext));

            result = true;
        }

        if (!result && ConfigManager.getInstance().getBoolean("app", "IsOptimizeReminderByUserPresenterEnabled", false)) {
            DraneRoButtonAnimator.getInstance();
            if (!ConfigManager.getInstance().getBoolean("app", "IsOptimizeReminderByUserPresenterEnabled", false)) {
                DraneRoButtonAnimator.log.warn("checkAndTriggerTaskByUserPresenter ===> remote not open auto check");
            }
        }

        // Reached on every path through this method, so the interstitial is shown for this
        // placement on each unlock and then loaded again for the same placement.
        AdManager.getInstance().showInterstitialAd(appContext, "I_PU");

        //加载新插屏
        AdManager.getInstance().loadInterstitialAd(appContext, "I_PU");
    }
}
