/*
 * Reacts to package removal, install and update events by offering cleanup dialogs. On removal it
 * gathers the app's name, label and cached leftover paths into a ResidualFilesInfo, then posts a
 * dialog start to the handler. On install it first records or refreshes the app's display name
 * through AppNameResolver. Then, like an update, it runs an ApkScanTask over an external-storage
 * search for .apk files. ApkResultCallback feeds results to the task's callback, which posts a
 * delete-APK dialog. Updates also keep a one-minute gap between reminders through a stored
 * timestamp.
 */
package app.mireria.scan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.jalmetix.boost.mireria.model.ResidualFilesInfo;
import com.jalmetix.boost.mireria.ui.activity.DeleteResidualFilesDialogActivity;

import app.core.Logger;
import app.core.SharedInstance;
import app.mireria.MireRiaConfig;
import app.mireria.model.JunkPathInfo;
import app.mireria.util.MireRiaUtil;
import app.reminder.ReminderNotifier;
import app.reminder.ReminderPreferences;
import app.util.CommonUtils;
import app.util.appchange.NewAppHintRegistry;
import app.util2.ReminderUtils;

import common.text.StringUtils;

import java.util.Random;

/**
 * A listener implementation that responds to application installation, removal, and replacement events
 * by showing reminders about related junk (APKs, residual files).
 */
public class AppPackageReceiver implements NewAppHintRegistry.AppChangeListener {

    public static final Logger LOG = Logger.getLogger(AppPackageReceiver.class);

    /**
     * Created with no Looper argument, so it posts to the thread that constructed the receiver.
     * Every dialog start in this class goes through it.
     */
    public Handler handler = new Handler();

    /**
     * Handles the logic after an application has been removed from the device.
     * Shows the residual files dialog for the removed package.
     */
    @Override
    public boolean onAppRemoved(Context context, String packageName, boolean isReplacing) {
        // Removals that are part of a replace return false without any dialog.
        if (isReplacing) {
            return false;
        }
        if (context.getPackageName().equals(packageName)) {
            return false;
        }
        Context reminderContext = ReminderNotifier.getInstance(context).context;
        // The preference defaults to true, so a missing key leaves residual-file dialogs on.
        if (!ReminderPreferences.PREFS.getBoolean(reminderContext, "uninstalled_apps_enabled", true)) {
            return false;
        }
        AppNameResolver appNameResolver = new AppNameResolver(context);
        String appName = appNameResolver.getAppName(packageName);
        ResidualFilesInfo residualFilesInfo = new ResidualFilesInfo();
        // Falls back to the package name when no stored name exists.
        residualFilesInfo.appName = TextUtils.isEmpty(appName) ? packageName : appName;
        residualFilesInfo.label = AppLabelCache.cache.get(packageName);
        // The package's leftover folders, as the junk scan's residual scanner reads them.
        residualFilesInfo.paths = StringListCache.cache.get(packageName);

        // The method returns true as soon as this task is posted, before the dialog starts or
        // fails.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context applicationContext = context.getApplicationContext();
                Intent intent = new Intent(applicationContext, DeleteResidualFilesDialogActivity.class);
                intent.putExtra("residual_files_info", residualFilesInfo);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Start failures are caught and logged so the posted task cannot throw on the
                // handler's thread.
                try {
                    applicationContext.startActivity(intent);
                } catch (Exception e) {
                    SharedInstance.getInstance();
                    LOG.error("Start delete residual files dialog failed", e);
                    return;
                }
                long currentTimeMillis = System.currentTimeMillis();
                // The time is stored only when the dialog was started.
                MireRiaConfig.PREFS.putLong(context, "last_show_delete_residual_files_dialog_time", currentTimeMillis);
            }
        });
        return true;
    }

    /**
     * Handles the logic after an application has been added to the device.
     * Records the app name and looks for the package's APK file on the external storage.
     */
    @Override
    public boolean onAppInstalled(Context context, final String packageName, boolean isReplacing) {
        AppNameResolver appNameResolver = new AppNameResolver(context);
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        // Stays empty when the package is not found, which skips the name bookkeeping below.
        String installedName = "";
        try {
            // Retrieve the installed application's display name.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            installedName = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            AppNameResolver.logger.error("Get installed app name failed", e);
        }
        if (!TextUtils.isEmpty(installedName)) {
            String appName = appNameResolver.getAppName(packageName);
            // No stored name means insert the label, an equal name means nothing to do, and a
            // different name is overwritten. Example: stored "Foo" with label "Foo Pro" updates
            // the row.
            if (TextUtils.isEmpty(appName) && !TextUtils.isEmpty(installedName)) {
                appNameResolver.dbHelper.insert(installedName, packageName);
                AppNameResolver.logger.info("Insert app name, appName: " + installedName + " ,packageName: " + packageName);
            } else if (TextUtils.isEmpty(installedName) || installedName.equals(appName)) {
                AppNameResolver.logger.info("An exist app name no need to update");
            } else {
                appNameResolver.dbHelper.update(installedName, packageName);
                AppNameResolver.logger.info("Update app name, appName: " + installedName + " ,packageName: " + packageName);
            }
        }

        // Name recording runs for every install event, but a replace stops here before any APK
        // search.
        if (isReplacing) {
            return false;
        }
        ReminderUtils.getAppPackageName();

        // One fixed package name is excluded from the APK reminder.
        if ("com.jalmetix.boost".equals(packageName)) {
            return false;
        }

        // A single-element array lets the anonymous callback set a result that the enclosing
        // method reads.
        final boolean[] isHandled = {false};
        if (ReminderNotifier.getInstance(context).isApkInstallReminderEnabled()) {
            ApkScanTask apkScanTask = new ApkScanTask(context, packageName, new ApkScanTask.ApkInfoCallback() {
                @Override
                public void onApkInfo(final JunkPathInfo apkInfo) {
                    // No APK info means no dialog and an unhandled result.
                    if (apkInfo == null) {
                        StringBuilder message = StringUtils.buildMessage("Do not find apk, not show delete dialog, packageName: ");
                        StringUtils.appendAndLog(message, packageName, LOG);
                        isHandled[0] = false;
                        return;
                    }
                    LOG.info("Show DeleteApkDialog");
                    // The dialog is posted to the handler with false here, whereas onAppUpdated
                    // passes true.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.startDeleteApkDialog(context, apkInfo, false);
                        }
                    });
                    isHandled[0] = true;
                }
            });
            ApkResultCallback apkResultCallback = new ApkResultCallback(apkScanTask);
            MireRiaUtil.searchExternalStorage(".apk", apkResultCallback, true);
        }
        // Returns whatever the callback has set by the time searchExternalStorage returns. It is
        // false if the reminder is off or no callback has run yet.
        return isHandled[0];
    }

    /**
     * Handles the logic after an application has been replaced (e.g., updated).
     * Scans for the new APK file. Includes a cooldown to prevent duplicate reminders.
     */
    @Override
    public boolean onAppUpdated(Context context, String packageName, boolean isReplacing) {
        LOG.info("==> onAppReplaced");
        // Only non-replacing calls go on to the APK search.
        if (isReplacing) {
            return false;
        }
        ReminderUtils.getAppPackageName();

        if ("com.jalmetix.boost".equals(packageName)) {
            return false;
        }

        final boolean[] isHandled = {false};
        if (ReminderNotifier.getInstance(context).isApkInstallReminderEnabled()) {
            ApkScanTask apkScanTask = new ApkScanTask(context, packageName, new ApkScanTask.ApkInfoCallback() {
                @Override
                public void onApkInfo(final JunkPathInfo apkInfo) {
                    if (apkInfo == null) {
                        StringBuilder message = StringUtils.buildMessage("Do not find apk, not show delete dialog, packageName: ");
                        StringUtils.appendAndLog(message, packageName, LOG);
                        isHandled[0] = false;
                        return;
                    }
                    long lastRemindTime = MireRiaConfig.PREFS.getLong(context, "last_remind_apk_update_junk_time", 0L);
                    long currentTimeMillis = System.currentTimeMillis();
                    // A reminder within 60000 ms of the stored time is skipped. Example: stored
                    // 1,000,000 and now 1,045,000 gives 45,000, which is below 60,000, so no
                    // dialog is shown and the time stays unchanged.
                    if (currentTimeMillis - lastRemindTime < 60000) {
                        LOG.info("Do not find apk within 1 minute");
                        isHandled[0] = false;
                        return;
                    }
                    // The time is written before posting, so later updates within the minute are
                    // suppressed even if this dialog never appears.
                    MireRiaConfig.PREFS.putLong(context, "last_remind_apk_update_junk_time", currentTimeMillis);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.startDeleteApkDialog(context, apkInfo, true);
                        }
                    });
                    isHandled[0] = true;
                }
            });
            ApkResultCallback apkResultCallback = new ApkResultCallback(apkScanTask);
            MireRiaUtil.searchExternalStorage(".apk", apkResultCallback, true);
        }
        return isHandled[0];
    }

    /**
     * Internal task class to manage the state and logic for finding an APK file on the external storage.
     */
    public static class ApkScanTask {
        public Context context;
        public String packageName;
        /**
         * Set by buildApkInfo or by ApkResultCallback on a package match; once set, later search
         * results reuse it.
         */
        public JunkPathInfo apkInfo;
        /**
         * Set when a found APK's package equals packageName; ApkResultCallback reports it through
         * isCancelled.
         */
        public boolean cancelled = false;
        public ApkInfoCallback callback;

        public interface ApkInfoCallback {
            void onApkInfo(JunkPathInfo apkInfo);
        }

        public ApkScanTask(Context context, String packageName, ApkInfoCallback apkInfoCallback) {
            this.context = context;
            this.packageName = packageName;
            this.callback = apkInfoCallback;
        }

        /**
         * Builds the {@link JunkPathInfo} object from search results, assigning a random size if not provided.
         * @return The constructed {@link JunkPathInfo} for the APK.
         */
        public static JunkPathInfo buildApkInfo(ApkScanTask apkScanTask, String path, long size) {
            // Always replaces the task's stored info, so the returned object is also task.apkInfo
            // afterwards.
            apkScanTask.apkInfo = new JunkPathInfo();
            String appName = new AppNameResolver(apkScanTask.context).getAppName(apkScanTask.packageName);
            apkScanTask.apkInfo.label = appName;

            apkScanTask.apkInfo.name = apkScanTask.packageName;
            apkScanTask.apkInfo.size = size;
            // A size of zero or less becomes a random 10 to 49 MiB. Example: nextInt(40) returning
            // 5 gives 15 × 1024 × 1024 = 15,728,640 bytes.
            if (size <= 0) {
                Random random = new Random();
                apkScanTask.apkInfo.size = (random.nextInt(40) + 10) * 1024L * 1024L;
            }

            // The path stays null when the search gave no usable path.
            apkScanTask.apkInfo.path = path;
            return apkScanTask.apkInfo;
        }
    }
}
