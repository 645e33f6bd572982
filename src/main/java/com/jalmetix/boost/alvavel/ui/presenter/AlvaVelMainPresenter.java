/*
 * Drives the similar-photo screen: it checks and requests the storage permissions, runs a
 * background scan that reports through ResultListener, and runs a recycle task over the chosen
 * photos that reports through deleteListener. attachView must run first, because it builds the
 * permission manager and subscribes ScanResultConsumer to resultSubject. detachView and stopTask
 * both cancel the two tasks, and only detachView also ends that subscription. scannedPhotos is the
 * shared state: the scan's result fills it, recyclePhotos hands it to the recycle task, and the
 * recycle's onFinish replaces it with the groups that come back. Every callback skips the view
 * when none is attached.
 */
package com.jalmetix.boost.alvavel.ui.presenter;

import android.content.Context;

import app.StringResources;
import app.core.Logger;
import app.core.TaskExecutor;
import app.photo.task.FindSimilarPhotosTask;
import app.photo.task.RecycleSimilarPhotosTask;
import app.runtimepermission.RuntimePermissionManager;
import app.alvavel.consumer.ScanResultConsumer;
import app.alvavel.model.PhotoGroup;
import app.alvavel.model.PhotoItem;
import app.alvavel.ui.contract.AlvaVelMainPresenter2;
import app.alvavel.ui.contract.AlvaVelMainView;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AlvaVelMainPresenter extends BasePresenter implements AlvaVelMainPresenter2
{
    public static final Logger LOG = Logger.create(AlvaVelMainPresenter.class);
    /**
     * Storage read and write permissions; checkPermission checks them together and requests them
     * together.
     */
    public static final String[] permissions = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Built anew in attachView from the view's context; checkPermission and detachView call it
     * directly, so both need attachView to have run first.
     */
    public RuntimePermissionManager notificationBuilder;
    /**
     * Holds the subscription made in attachView so that detachView can end it.
     */
    public Disposable timerDisposable;

    /**
     * Feeds intermediate scan updates into the throttled pipeline set up in attachView; like any
     * PublishSubject, it drops items sent while nothing is subscribed.
     */
    public PublishSubject<ScanUpdate> resultSubject = PublishSubject.create();
    public final ScanUpdateEmitter scanUpdateEmitter = new ScanUpdateEmitter();

    /**
     * The running scan, or null; startScan replaces it, and stopTask or detachView clear it.
     */
    public FindSimilarPhotosTask scanTask;
    /**
     * Null until a scan reports its result; recyclePhotos passes whatever it holds, null included,
     * to the recycle task.
     */
    public List<PhotoGroup> scannedPhotos;

    public final RuntimePermissionManager.PermissionResultCallback
        permissionCallback = new RuntimePermissionManager.PermissionResultCallback()
    {
        // Only isRequestSuccess reaches the view; the granted and denied lists are not looked at.
        @Override
        public void onResult(List<String> grantedPermissions, List<String> deniedPermissions,
                             boolean isRequestSuccess)
        {
            AlvaVelMainView view = (AlvaVelMainView) AlvaVelMainPresenter.this.view;
            if (view == null)
            {
                return;
            }

            view.setPermissionGranted(isRequestSuccess);
        }
    };

    public RecycleSimilarPhotosTask deleteTask;
    /**
     * onPrepare and onProgress only forward to the view, while onFinish also updates presenter
     * state.
     */
    public final RecycleSimilarPhotosTask.RecycleListener
            deleteListener = new RecycleSimilarPhotosTask.RecycleListener()
    {

        @Override
        public void onPrepare(String taskId, int photoCount)
        {
            AlvaVelMainView view = (AlvaVelMainView) AlvaVelMainPresenter.this.view;
            if (view == null)
            {
                return;
            }

            view.showCleanProgress(taskId, photoCount);
        }

        @Override
        public void onProgress(int totalCount, int currentCount)
        {
            AlvaVelMainView view = (AlvaVelMainView) AlvaVelMainPresenter.this.view;
            if (view == null)
            {
                return;
            }

            view.updateCleanProgress(totalCount, currentCount);
        }

        @Override
        public void onFinish(List<PhotoGroup> groups, long totalFileSize, long savedSize, int successCount, int failedCount)
        {
            // The remaining groups replace the scanned list, so a later recycle starts from them.
            scannedPhotos = groups;

            AlvaVelMainView view = (AlvaVelMainView) AlvaVelMainPresenter.this.view;
            if (view == null)
            {
                return;
            }

            view.onCleanFinished(groups, totalFileSize, savedSize, successCount, failedCount);
        }
    };

    /**
     * One listener instance, reused by every scan that startScan launches.
     */
    public final ResultListener scanListener = new ResultListener(this);

    /**
     * Scan callbacks of the task. The scanner reaches the presenter through {@link #presenter} to
     * emit its intermediate updates.
     */
    public static class ResultListener implements FindSimilarPhotosTask.FindListener
    {
        public final AlvaVelMainPresenter presenter;

        public ResultListener(AlvaVelMainPresenter presenter)
        {
            this.presenter = presenter;
        }

        @Override
        public void onPrepare(String taskId)
        {
            AlvaVelMainView view = (AlvaVelMainView) presenter.view;
            if (view == null)
            {
                return;
            }

            view.onScanStart(taskId);
        }

        @Override
        public void onFinish()
        {
            AlvaVelMainView view = (AlvaVelMainView) presenter.view;
            if (view == null)
            {
                return;
            }

            view.hideScanning();
        }

        @Override
        public void onProgress(int totalCount, int doneCount)
        {
            // A report without a positive total is dropped, so the view only sees progress against
            // a known count.
            if (totalCount <= 0)
            {
                return;
            }

            AlvaVelMainView view = (AlvaVelMainView) presenter.view;
            if (view == null)
            {
                return;
            }

            view.updateScanProgress(totalCount, doneCount);
        }

        @Override
        public void onResult(List<PhotoGroup> results, long totalFileSize)
        {
            // Stored before the view check, so a result that arrives with no view attached is
            // still kept for recyclePhotos.
            presenter.scannedPhotos = results;

            // The finished scan goes straight to the view: the throttled update stream may drop
            // an item, the final result must not be dropped. Updates still queued after it are
            // ignored by ScanResultConsumer.
            AlvaVelMainView view = (AlvaVelMainView) presenter.view;
            if (view == null)
            {
                return;
            }

            view.onGroupsLoaded(results, totalFileSize);
        }
    }

    @Override
    public void recyclePhotos(Set<PhotoItem> deletePhotos)
    {
        AlvaVelMainView view = (AlvaVelMainView) this.view;
        if (view == null)
        {
            return;
        }

        // The task gets both the scanned groups and the chosen photos, and deleteListener receives
        // its callbacks.
        deleteTask = new RecycleSimilarPhotosTask(view.getContext(), scannedPhotos, deletePhotos);
        deleteTask.listener = deleteListener;
        TaskExecutor.execute(deleteTask, new Void[0]);
    }

    @Override
    public void checkPermission()
    {
        AlvaVelMainView view = (AlvaVelMainView) this.view;
        if (view == null)
        {
            return;
        }

        // If the permissions are already held, the view is told at once and no request is made;
        // otherwise the answer arrives later through permissionCallback.
        if (notificationBuilder.hasPermissions(permissions))
        {
            view.setPermissionGranted(true);
        }
        else
        {
            notificationBuilder.requestPermissions(permissions, permissionCallback);
        }
    }

    @Override
    public void detachView()
    {
        // Relies on the manager built in attachView.
        notificationBuilder.unregisterReceiver();

        if (scanTask != null)
        {
            // Clearing the listener along with the cancel detaches the task from this presenter's
            // callbacks.
            scanTask.listener = null;
            scanTask.cancel(true);
            scanTask = null;
        }

        if (deleteTask != null)
        {
            deleteTask.listener = null;
            deleteTask.cancel(true);
            deleteTask = null;
        }

        // Ending the subscription stops throttled updates from reaching ScanResultConsumer once
        // the view is gone; nulling the field makes a second detach skip this step.
        if (timerDisposable != null && !timerDisposable.isDisposed())
        {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    @Override
    public void startScan()
    {
        AlvaVelMainView view = (AlvaVelMainView) this.view;
        if (view == null)
        {
            return;
        }

        // Each call replaces scanTask. A scan still held there is cancelled first.
        if (scanTask != null)
        {
            scanTask.listener = null;
            scanTask.cancel(true);
        }
        // A fresh task is built from the view's context and driven by the shared scanListener.
        scanTask = new FindSimilarPhotosTask(view.getContext());
        scanTask.listener = scanListener;
        TaskExecutor.execute(scanTask, new Void[0]);
    }

    @Override
    public void attachView(BaseView v)
    {
        // Sets up the permission manager and the update subscription that the other methods use.
        // throttleFirst passes the first update of each 1000 ms window and drops the rest of that
        // window: updates at 0, 300 and 1200 ms yield the ones at 0 and 1200. The updates that
        // pass are delivered to ScanResultConsumer on the main thread.
        AlvaVelMainView view = (AlvaVelMainView) v;
        notificationBuilder = new RuntimePermissionManager(view.getContext(),
                StringResources.title_similar_photo_cleaner);
        notificationBuilder.registerReceiver();

        // Timed operator over the scan updates with a 1000 ms window
        timerDisposable = resultSubject
                .throttleFirst(1000L, TimeUnit.MILLISECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ScanResultConsumer(this));
    }

    @Override
    public void stopTask()
    {
        // Cancels the tasks the same way detachView does, but leaves the permission manager and
        // the update subscription in place, so a new scan can start without reattaching.
        if (scanTask != null)
        {
            scanTask.listener = null;
            scanTask.cancel(true);
            scanTask = null;
        }

        if (deleteTask != null)
        {
            deleteTask.listener = null;
            deleteTask.cancel(true);
            deleteTask = null;
        }
    }

    /**
     * Intermediate scan update: a copy of the groups after grouping changed, or, with
     * sharpnessUpdate set, only the news that a photo's clarity (and so a best photo) changed.
     */
    public class ScanUpdate
    {
        public List<PhotoGroup> groups;
        /**
         * Defaults to false, so an update built without setting it counts as a grouping change.
         */
        public boolean sharpnessUpdate = false;
    }

    /**
     * Takes updates from the scanner's worker threads into resultSubject, one at a time.
     */
    public class ScanUpdateEmitter
    {
        /**
         * Under the Rx contract a subject's onNext must not run on two threads at once, and
         * synchronized serializes concurrent callers.
         */
        public synchronized void emit(ScanUpdate update)
        {
            resultSubject.onNext(update);
        }
    }

}
