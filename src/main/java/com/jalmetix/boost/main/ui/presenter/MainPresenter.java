/*
 * Runs periodic maintenance when the main page view attaches, and keeps that view's colors in
 * step. attachView reads stored timestamps from several preference stores. When one is missing,
 * lies in the future or is older than its period, it starts an app-name update task or enqueues a
 * job service, and stores the new time for the job services. It also runs a device-info step once,
 * guarded by a flag. onAttach applies the current color set and registers with EventBus; color
 * updates then arrive until onDetach unregisters.
 */
package com.jalmetix.boost.main.ui.presenter;

import android.content.Context;
import android.os.Build;

import app.lock.settings.AppLockSettings;
import app.cleaner.CleanerLogs;
import app.util.AppPrefs;
import app.util.UsageColorManager;
import app.mireria.appname.AppNameUpdateTask;
import app.main.ui.callback.PresenterContextCallback;
import app.ui.view.DoneView;
import app.ui.view.PageView;
import app.telsara.data.TelsaRaPrefs;
import app.alvavel.AlvaVelConfig;
import app.core.Logger;
import app.core.TaskExecutor;
import app.tracking.AnalyticsTracker;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;
import app.util4.DensityUtils;

import com.jalmetix.boost.applock.service.CleanLockedAppDBJobIntentService;
import com.jalmetix.boost.mireria.service.CleanPackageToNameDBJobIntentService;
import com.jalmetix.boost.telsara.service.SyncNCConfigJobIntentService;
import com.jalmetix.boost.alvavel.service.CleanPhotoRecycleBinJobIntentService;
import com.jalmetix.boost.whatsappcleaner.ui.service.CleanFileRecycleBinJobIntentService;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPresenter extends BasePresenter implements DoneView {
    public static final Logger LOG = Logger.getLogger(MainPresenter.class);

    public MainPresenter() {
    }

    @Override
    public void attachView(BaseView view) {
        // Uses the application context, so the task and the job services get a context that is not
        // tied to the view.
        Context context = ((PageView) view).getContext().getApplicationContext();

        // Check update AppName database
        long lastScanTime = AppPrefs.prefs.getLong(context, "last_scan_app_name_time", -1);
        long deltaTime = System.currentTimeMillis() - lastScanTime;
        // The period is one day, 86,400,000 ms. A scan 30 hours ago gives 108,000,000, so the task
        // runs. A zero or missing time also triggers it, as does a negative delta when the clock
        // has moved back. This timestamp is not written in this method.
        if (lastScanTime <= 0 || deltaTime < 0 || deltaTime > 1000 * 60 * 60 * 24) {
            AppNameUpdateTask task = new AppNameUpdateTask(context);
            // The callback holds this presenter and the application context.
            task.callback = new PresenterContextCallback(this, context);
            TaskExecutor.execute(task, new Void[0]);
        }

        // One timestamp is used for every check below and stored as the new last-run time.
        long currentTime = System.currentTimeMillis();

        // Clean app name database
        long lastCleanNameDbTime = AppPrefs.prefs.getLong(context, "last_clean_package_to_name_db_time", -1);
        deltaTime = currentTime - lastCleanNameDbTime;
        // Period of 4 days, 345,600,000 ms. This and the other day products fit in int arithmetic.
        // The time is stored when the job is enqueued, not when it finishes.
        if (lastCleanNameDbTime < 0 || deltaTime > 4 * 24 * 60 * 60 * 1000 || deltaTime < 0) {
            CleanPackageToNameDBJobIntentService.enqueue(context);
            AppPrefs.prefs.putLong(context, "last_clean_package_to_name_db_time", currentTime);
        }

        // Clean app lock database
        long lastCleanLockDbTime = AppLockSettings.store.getLong(context, "last_clean_locked_app_db_time", -1);
        deltaTime = currentTime - lastCleanLockDbTime;
        // Same pattern as above, with a 5-day period.
        if (lastCleanLockDbTime < 0 || deltaTime > 5 * 24 * 60 * 60 * 1000 || deltaTime < 0) {
            CleanLockedAppDBJobIntentService.enqueueWork(context);
            AppLockSettings.store.putLong(context, "last_clean_locked_app_db_time", currentTime);
        }

        // Sync NC config
        long lastSyncTime = TelsaRaPrefs.PREFS.getLong(context, "last_sync_nc_config_time", -1);
        deltaTime = currentTime - lastSyncTime;
        // Same pattern, with a 6-day period.
        if (lastSyncTime < 0 || deltaTime > 6 * 24 * 60 * 60 * 1000 || deltaTime < 0) {
            SyncNCConfigJobIntentService.enqueue(context);
            TelsaRaPrefs.PREFS.putLong(context, "last_sync_nc_config_time", currentTime);
        }

        // Clean recycled photos
        long lastCleanPhotoTime = AlvaVelConfig.config.getLong(context, "last_clean_recycled_photo_bin_time", -1);
        deltaTime = currentTime - lastCleanPhotoTime;
        // The photo and file recycle-bin cleanups each use a 1-day period.
        if (lastCleanPhotoTime < 0 || deltaTime > 1 * 24 * 60 * 60 * 1000 || deltaTime < 0) {
            CleanPhotoRecycleBinJobIntentService.enqueue(context);
            AlvaVelConfig.config.putLong(context, "last_clean_recycled_photo_bin_time", currentTime);
        }

        // Clean recycled files
        long lastCleanFileTime = CleanerLogs.LOGGER.getLong(context, "last_clean_recycled_files_time", -1);
        deltaTime = currentTime - lastCleanFileTime;
        if (lastCleanFileTime < 0 || deltaTime > 1 * 24 * 60 * 60 * 1000 || deltaTime < 0) {
            CleanFileRecycleBinJobIntentService.enqueueWork(context);
            CleanerLogs.LOGGER.putLong(context, "last_clean_recycled_files_time", currentTime);
        }

        // Track device info only once
        if (!AppPrefs.prefs.getBoolean(context, "has_tracked_d_info", false)) {
            if (DensityUtils.shouldTrack()) {
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();

                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("version", String.valueOf(Build.VERSION.SDK_INT));

                tracker.checkInitialized();
            }

            // Devices below API 26 (Android O) also get the tracker initialized.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                tracker.checkInitialized();
            }

            AppPrefs.prefs.putBoolean(context, "has_tracked_d_info", true);
        }
    }

    @Override
    public void onAttach() {
        PageView view = (PageView) mView;
        if (view == null) {
            return;
        }

        // Init view style
        UsageColorManager itemStyleHelper = UsageColorManager.getInstance(view.getContext());
        UsageColorManager.ColorSet itemStyle = itemStyleHelper.getColorForCurrent(view.getContext());
        if (itemStyle != null) {
            view.setListener(itemStyle);
        }

        // Guarded so that a repeated onAttach does not register twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexColorsUpdateEvent(UsageColorManager.ColorEvent event) {
        PageView view = (PageView) mView;
        if (view == null) {
            return;
        }

        view.setListener(event.scheme);
    }

    @Override
    public void showDone() {
        final PageView view = (PageView) mView;
        if (view == null) {
            return;
        }
    }

    @Override
    public void onDetach() {
        // Matches the registration made in onAttach.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
    }
}
