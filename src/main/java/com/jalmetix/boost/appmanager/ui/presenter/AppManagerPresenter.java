/*
 * Drives the app manager screen by loading the installed apps in a background task, then measuring
 * each app's storage in a second task, and running cache clearing for packages the view picks once
 * storage permission is granted. Most entry points copy the view from the base presenter into a
 * local and return if it is null, so calls after detach do nothing. Size results are shared
 * through the AppStorageSizeState singleton and an EventBus StateChangedEvent, not through the
 * scan callback. attachView must run first, because it creates permissionHelper and sets
 * isCleaning, which checkPermissionAndScan and updateStatus rely on.
 */
package com.jalmetix.boost.appmanager.ui.presenter;

import android.annotation.SuppressLint;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import lib.boost.app.R;
import lib.boost.app.appmanager.business.AppManagerController;
import lib.boost.app.appmanager.business.AppSizeRecorder;
import lib.boost.app.appmanager.business.AppStorageSizeState;
import lib.boost.app.appmanager.business.PackageSizeObserver;
import lib.boost.app.appmanager.business.task.ClearCacheTask;
import app.appmanager.model.AppInfo;
import app.appmanager.model.AppSizeInfo;
import app.appmanager.ui.contract.AppManagerFragmentContract;
import app.appmanager.ui.contract.AppManagerView;
import app.util.CommonUtils;
import app.util.PermissionGuide;
import app.core.Logger;
import app.core.TaskExecutor;
import app.runtimepermission.RuntimePermissionManager;
import app.task.ManagedAsyncTask;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AppManagerPresenter extends BasePresenter<AppManagerView>
        implements AppManagerFragmentContract
{

    public static final Logger logger = Logger.create(AppManagerPresenter.class);
 /**
  * Kept so cancelTasks can cancel it and detach its callback; refreshList replaces it on each
  * reload.
  */
 public com.jalmetix.boost.appmanager.ui.presenter.AppManagerPresenter.LoadInstalledAppsTask loadTask;
    /**
     * startAllAppsScan cancels and unhooks the previous scan before replacing it, so only the
     * newest scan reports back.
     */
    public com.jalmetix.boost.appmanager.ui.presenter.AppManagerPresenter.ScanCacheSizeTask scanTask;
    public ClearCacheTask cacheTask;
	public AppManagerController cacheManager;
    /**
     * True while the controller reports no permission (set in attachView). updateStatus clears it
     * and starts the size scan once permission appears; while it stays true, the view's list is
     * cleared instead of the loading state being hidden.
     */
    public boolean isCleaning = false;
 /**
  * Result of the last load. startAllAppsScan does nothing while this is null, that is, before the
  * first load completes.
  */
 public List<AppInfo> appList;
    /**
     * Queue of package names that popPendingPackage consumes from the front, one per call;
     * refreshList empties it.
     */
    public List<String> pendingPackages;
    public boolean selectionPending = false;
    public RuntimePermissionManager permissionHelper;
    /**
     * checkPermissionAndScan requests both as a group, and a cache clear starts only when both are
     * held.
     */
    public String[] storagePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    @Override
    public void showSelectedPackages(Set<String> packages) {
        AppManagerView view = this.view;
        if (view == null) {
            return;
        }
        selectionPending = true;
        checkPermissionAndScan(packages);
    }

    @Override
    public void showIgnoredPackages(Set<String> packages) {
        // The set is copied into a list so packages can be removed one at a time. For example,
        // with {a, b}: this call pops a, the next dismissDialog pops b, and the one after finds
        // the queue empty and reloads the list.
        pendingPackages = new ArrayList<>(packages);
        popPendingPackage();
    }

    @Override
    public void refreshList() {
        // Pending removals are dropped because the reloaded list replaces them.
        if (pendingPackages != null) {
            pendingPackages.clear();
        }
        AppManagerView view = this.view;
        if (view == null) {
            return;
        }
        // The task keeps only the application context, so handing it the view's context does not
        // hold on to the screen.
        loadTask = new LoadInstalledAppsTask(view.getContext());
        loadTask.callback = loadCallback;
        TaskExecutor.execute(loadTask, new Void[0]);
    }

    @Override
    public void dismissDialog() {
        if (!popPendingPackage()) {
            refreshList();
        }
    }

    @Override
    public void showPackageError(String packageName) {
        // Wraps the single package in a set so it goes through the same permission check and cache
        // clear path as a multi-package selection.
        HashSet<String> set = new HashSet<>();
        set.add(packageName);
        checkPermissionAndScan(set);
    }

    @Override
    public void cancelTasks() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask.callback = null;
            loadTask = null;
        }
        if (scanTask != null) {
            scanTask.cancel(true);
            scanTask.callback = null;
            scanTask = null;
        }
        if (cacheTask != null) {
            cacheTask.cancel(true);
            cacheTask.callback = null;
            cacheTask = null;
        }
        // Undoes the registerReceiver from attachView; permissionHelper is null only if attachView
        // never ran.
        if (permissionHelper != null) {
            permissionHelper.unregisterReceiver();
        }
    }

    @Override
    public void updateStatus() {
        AppManagerView view = this.view;
        if (view == null) {
            return;
        }
        boolean lastCleaning = isCleaning;
        boolean hasPermission = AppManagerController.getInstance(view.getContext()).hasPermission();
        // Only leaves the waiting state once the permission has been granted
        if (lastCleaning && hasPermission) {
            isCleaning = false;
            startAllAppsScan();
        }
        // With permission still missing, the list is cleared; otherwise the loading indicator is
        // hidden, including right after the scan above was started.
        if (isCleaning) {
            view.clearList();
        } else {
            view.hideLoading();
        }
    }
 @Override
    public void attachView(BaseView view) {
        AppManagerView appManagerView = (AppManagerView) view;
        logger.debug("==>  onTakeView");
        cacheManager = AppManagerController.getInstance(appManagerView.getContext());
        // Resets the shared size state under its lock, so subscribers see NotReady and an empty
        // map before any new scan; the event tells them to re-read it.
        AppStorageSizeState sizeState = AppStorageSizeState.getInstance();
        synchronized (sizeState) {
            sizeState.state = AppStorageSizeState.State.NotReady;
            sizeState.sizeMap.clear();
            EventBus.getDefault().post(new AppStorageSizeState.StateChangedEvent());
        }
        isCleaning = !AppManagerController.getInstance(appManagerView.getContext()).hasPermission();

        // It needs the view's context. checkPermissionAndScan dereferences it without a null
        // check, so that method must only run after attachView.
        permissionHelper = new RuntimePermissionManager(appManagerView.getContext(), R.string.backup);
        permissionHelper.registerReceiver();
    }

    public final void checkPermissionAndScan(final Set<String> packages) {
        AppManagerView view = this.view;
        if (view == null) {
            return;
        }

        // If both storage permissions are held, the clear starts at once. Otherwise it starts from
        // the result callback only when every requested permission was granted, and a denial ends
        // the request without further action.
        if (!permissionHelper.hasPermissions(storagePermissions)) {
            permissionHelper.requestPermissions(storagePermissions, new RuntimePermissionManager.PermissionResultCallback() {
                @Override
                public void onResult(List<String> granted, List<String> denied, boolean isAllGranted) {
                    if (isAllGranted) {
                        startCacheScan(packages);
                    }
                }
            });
        } else {
            startCacheScan(packages);
        }
    }

    public final void startCacheScan(Set<String> packages) {
        AppManagerView view = this.view;
        if (view == null) {
            return;
        }
        // The task reports start, progress and completion counts through cacheCallback.
        ClearCacheTask task = new ClearCacheTask(view.getContext(), packages);
        task.callback = cacheCallback;
        cacheTask = task;
        TaskExecutor.execute(task, new Void[0]);
    }

    /**
     * Returns true whenever the queue is not empty, even with no view attached. In that case the
     * front package stays queued for the next call; otherwise exactly the front entry is removed.
     */
    public final boolean popPendingPackage() {
        if (pendingPackages != null && pendingPackages.size() > 0) {
            String pkg = pendingPackages.get(0);
            if (this.view != null) {
                pendingPackages.remove(pkg);
                this.view.removeApp(pkg);
            }
            return true;
        }
        return false;
    }

    public final void startAllAppsScan() {
        AppManagerView view = this.view;
        if (view == null) {
            return;
        }

        // Nothing can be measured until the first load has produced appList. An older scan is
        // cancelled and its callback detached, so only the new one reports.
        if (appList != null) {
            if (scanTask != null) {
                scanTask.cancel(true);
                scanTask.callback = null;
            }
            scanTask = new ScanCacheSizeTask(view.getContext(), appList);
            scanTask.callback = scanCallback;
            TaskExecutor.execute(scanTask, new Void[0]);
        }
    } 
  
 public final LoadInstalledAppsTask.LoadCallback loadCallback = new LoadInstalledAppsTask.LoadCallback() {
        @Override
        public void onLoadStart() {
            AppManagerView view = AppManagerPresenter.this.view;
            if (view != null) {
                view.refresh();
            }
        }

        @Override
        public void onLoadComplete(List<AppInfo> packages) {
            // Stored before the view check, so a later startAllAppsScan, for example from
            // updateStatus, has the list to measure.
            appList = packages;

            AppManagerView view = AppManagerPresenter.this.view;
            if (view != null) {
                view.showEmptyView();
                view.showApps(packages);
            }
            // Every completed load starts a fresh size scan of the new list.
            startAllAppsScan();
        }
    };

    /**
     * Fetches the installed app list in doWork and hands it to callback; the null checks in
     * onPrepare and onResult let cancelTasks detach it.
     */
    public static class LoadInstalledAppsTask extends ManagedAsyncTask<Void, Integer, List<AppInfo>> {

        public LoadCallback callback;

        @SuppressLint("StaticFieldLeak")
        public Context context;

        public LoadInstalledAppsTask(Context context) {
            // Keeps only the application context so the task does not hold the screen's context.
            this.context = context.getApplicationContext();
        }

        @Override
        public void onPrepare() {
            LoadCallback loadCallback = callback;
            if (loadCallback != null) {
                loadCallback.onLoadStart();
            }
        }

        @Override
        public List<AppInfo> doWork(Void... params) {
            return AppManagerController.getInstance(context).getInstalledApps();
        }

        @Override
        public void onResult(List<AppInfo> packages) {
            LoadCallback loadCallback = callback;
            if (loadCallback != null) {
                loadCallback.onLoadComplete(packages);
            }
        }

        public interface LoadCallback {
            void onLoadStart();

            void onLoadComplete(List<AppInfo> packages);
        }
    }
	/**
	 * Only logs; sizes reach listeners through AppStorageSizeState events, not through this
	 * callback.
	 */
	public final ScanCacheSizeTask.ScanCallback scanCallback = new ScanCacheSizeTask.ScanCallback() {
        @Override
        public void onScanComplete(boolean result) {
            logger.debug("LoadAllAppsSize Completed");
        }
    };
	 /**
	  * Each hook forwards the clear task's counts to the view and is ignored once the view is
	  * detached.
	  */
	 public final ClearCacheTask.Callback cacheCallback = new ClearCacheTask.Callback() {
        @Override
        public void onBackupStart(String taskId, int packageCount) {
            AppManagerView view = AppManagerPresenter.this.view;
            if (view != null) {
                view.updateAppSize(taskId, packageCount);
            }
        }

        @Override
        public void onBackupProgress(int doneCount, int totalCount) {
            AppManagerView view = AppManagerPresenter.this.view;
            if (view != null) {
                view.showProgress(doneCount, totalCount);
            }
        }

        @Override
        public void onBackupComplete(boolean success, int successCount, int totalCount) {
            AppManagerView view = AppManagerPresenter.this.view;
            if (view != null) {
                view.updateSizeState(success, successCount, totalCount);
            }
        }
    };

    /**
     * A deferred list reload; AppManagerRefreshTask runs it.
     */
    public static class RefreshTask {
        public final AppManagerPresenter presenter;

        public RefreshTask(AppManagerPresenter presenter) {
            this.presenter = presenter;
        }
    }  
    @Override
    public void showPackageName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // Builds the store details address by appending the package name; empty or null names were
        // rejected above.
        String url = "https://play.google.com/store/apps/details?id=" + packageName;

        AppManagerView view = this.view;
        if (view != null) {
            view.showAppName(url);
        }
    }   

    public static class ScanCacheSizeTask extends ManagedAsyncTask<Void, Integer, Boolean> {

        public ScanCallback callback;

        @SuppressLint("StaticFieldLeak")
        public Context context;

        public List<AppInfo> apps;

        public ScanCacheSizeTask(Context context, List<AppInfo> apps) {
            this.context = context.getApplicationContext();
            this.apps = apps;
        }

        @Override
        public void onResult(Boolean result) {
            ScanCallback scanCallback = callback;
            if (scanCallback != null) {
                scanCallback.onScanComplete(result);
            }
        }

        @Override
        public Boolean doWork(Void... params) {
            AppManagerController controller = AppManagerController.getInstance(context);
            List<AppInfo> apps = this.apps;
            // Announces that sizes are being calculated before any querying starts.
            AppStorageSizeState.getInstance().state = AppStorageSizeState.State.InCalculating;
            EventBus.getDefault().post(new AppStorageSizeState.StateChangedEvent());
            HashMap<String, AppSizeInfo> sizeMap = new HashMap<>();
            AppSizeRecorder recorder = new AppSizeRecorder(controller);
            boolean result = true;
            boolean scanSucceeded = false;
            // From Android 8.0 on, sizes come from StorageStatsManager, which needs usage access;
            // older versions call the package manager's size method through reflection instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (PermissionGuide.isUsageGranted(controller.context)) {
                    // The set makes the membership test for each installed package a constant-time
                    // lookup.
                    HashSet<String> packageNames = new HashSet<>();
                    for (AppInfo app : apps) {
                        packageNames.add(app.packageName);
                    }
                    StorageStatsManager storageStatsManager = (StorageStatsManager) controller.context.getSystemService("storagestats");
                    if (storageStatsManager == null) {
                        AppManagerController.logger.warn("StorageStatsManager is null");
                    } else {
                        try {
                            // Walks the installed packages and keeps only those in the list, so
                            // apps that are no longer installed are skipped.
                            List<PackageInfo> installedPackages = controller.context.getPackageManager()
                                    .getInstalledPackages(0);
                            for (int i = 0; i < installedPackages.size(); i++) {
                                PackageInfo info = installedPackages.get(i);
                                if (packageNames.contains(info.packageName)) {
                                    // Queries the default storage volume for the current user. An
                                    // exception on any package ends the loop, but the sizes
                                    // gathered before it stay in the map.
                                    StorageStats stats = storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT,
                                            info.packageName, android.os.Process.myUserHandle());
                                    AppManagerController.logger.debug(info.packageName + " cache size: " + stats.getCacheBytes());
                                    // A null result leaves the package out of both the map and the
                                    // recorder.
                                    AppSizeInfo sizeInfo = controller.createAppSizeInfo(info.packageName, stats);
                                    if (sizeInfo != null) {
                                        sizeMap.put(sizeInfo.packageName, sizeInfo);
                                        recorder.record(info.packageName, sizeInfo);
                                    }
                                }
                            }
                            // Only logged below; it does not change the returned value.
                            scanSucceeded = true;
                        } catch (Exception e) {
                            AppManagerController.logger.error("Failed to get system cache", e);
                        }
                    }
                } else {
                    AppManagerController.logger.warn("No permission: android.permission.PACKAGE_USAGE_STATS");
                }
            } else if (!CommonUtils.isEmpty(apps)) {
                try {
                    // Sizes are reported asynchronously through the observer
                    CountDownLatch latch = new CountDownLatch(apps.size());
                    for (AppInfo app : apps) {
                        String packageName = app.packageName;
                        if (controller.getPackageSizeInfoMethod == null) {
                            latch.countDown();
                            continue;
                        }
                        controller.getPackageSizeInfoMethod.invoke(controller.context.getPackageManager(), packageName,
                                new PackageSizeObserver(controller, latch, sizeMap, recorder, packageName));
                    }
                    try {
                        // Waits at most five minutes and ignores whether the count reached zero,
                        // so a timeout continues with whatever sizes arrived.
                        latch.await(5L, TimeUnit.MINUTES);
                    } catch (InterruptedException e) {
                        AppManagerController.logger.logException(e);
                    }
                    scanSucceeded = true;
                } catch (Exception e) {
                    AppManagerController.logger.error("Get package storage size info failed", e);
                }
            }
            AppManagerController.logger.debug("scan apps storage size result: " + scanSucceeded);
            // An empty map (for example, no usage access on newer versions) sets NotReady and
            // returns false even when scanSucceeded is true.
            if (sizeMap.size() > 0) {
                AppStorageSizeState.getInstance().state = AppStorageSizeState.State.Updated;
                EventBus.getDefault().post(new AppStorageSizeState.StateChangedEvent());
            } else {
                AppStorageSizeState.getInstance().state = AppStorageSizeState.State.NotReady;
                EventBus.getDefault().post(new AppStorageSizeState.StateChangedEvent());
                result = false;
            }
            return result;
        }

        public interface ScanCallback {
            void onScanComplete(boolean result);
        }
    }
}
