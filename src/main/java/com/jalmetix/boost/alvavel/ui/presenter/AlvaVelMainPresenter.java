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
import app.alvavel.ui.AlvaVelMainPresenter2;
import app.alvavel.ui.AlvaVelMainView;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Presenter for the similar-photo main screen. It handles the storage permission check, the scan,
 * and recycling of the selected photos.
 */
public class AlvaVelMainPresenter extends BasePresenter implements AlvaVelMainPresenter2
{
    public static final Logger LOG = Logger.create(AlvaVelMainPresenter.class);
    /**
     * Both storage permissions are checked and requested as one set.
     */
    public static final String[] permissions = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public RuntimePermissionManager notificationBuilder;
    public e.a.m.b_2 timerDisposable;

    public e.a.s.a_2<ScanResult> resultSubject = new e.a.s.a_2<>();

    public FindSimilarPhotosTask scanTask;
    public List<PhotoGroup> scannedPhotos;

    public final RuntimePermissionManager.PermissionResultCallback
        permissionCallback = new RuntimePermissionManager.PermissionResultCallback()
    {
        @Override
        public void onResult(List<String> grantedPermissions, List<String> deniedPermissions,
                             boolean isRequestSuccess)
        {
            AlvaVelMainView view = (AlvaVelMainView) AlvaVelMainPresenter.this.view;
            if (view == null)
            {
                return;
            }

            // The view gets the overall request result, not the granted and denied lists.
            view.setPermissionGranted(isRequestSuccess);
        }
    };

    public RecycleSimilarPhotosTask deleteTask;
    public final RecycleSimilarPhotosTask.RecycleListener
            deleteListener = new RecycleSimilarPhotosTask.RecycleListener()
    {

        @Override
        public void onLoadFinished(Context context, boolean result)
        {
            AlvaVelMainView view = (AlvaVelMainView) AlvaVelMainPresenter.this.view;
            if (view == null)
            {
                return;
            }

            view.onRecycleCompleted(result);
        }
    };

    public final FindSimilarPhotosTask.FindListener
            scanListener = new FindSimilarPhotosTask.FindListener()
    {
        @Override
        public void onProgressChange(Context context, int totalCount, int doneCount)
        {
            // Progress with no total is dropped, so the view never receives a zero or negative
            // totalCount.
            if (totalCount <= 0)
            {
                return;
            }

            AlvaVelMainView view = (AlvaVelMainView) AlvaVelMainPresenter.this.view;
            if (view == null)
            {
                return;
            }

            view.onScanProgressChange(totalCount, doneCount);
        }

        @Override
        public void onLoadFinished(Context context, List<PhotoGroup> results)
        {
            // The results are kept so recyclePhotos can hand the full group list to the recycle
            // task. Before the first scan finishes, this field is null.
            scannedPhotos = results;

            // The finished scan is not sent straight to the view. It is wrapped with done = true
            // and emitted into resultSubject, and ScanResultConsumer delivers it.
            ScanResult result = new ScanResult();
            result.photos = results;
            result.done = true;

            resultSubject.f(result);
        }
    };

    @Override
    public void recyclePhotos(Set<PhotoItem> deletePhotos)
    {
        AlvaVelMainView view = (AlvaVelMainView) this.view;
        if (view == null)
        {
            return;
        }

        // The task receives both the full list from the last scan and the selected items.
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
        // Undoes the registerReceiver from attachView, so attachView and detachView must come in
        // pairs.
        notificationBuilder.unregisterReceiver();

        if (scanTask != null)
        {
            // Clearing the listener and cancelling the task mean no callback from this scan
            // reaches the presenter after detach.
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

        if (timerDisposable != null && !timerDisposable.i())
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

        // Each call replaces scanTask. Only the task held there when detachView runs gets
        // cancelled.
        scanTask = new FindSimilarPhotosTask(view.getContext());
        scanTask.listener = scanListener;
        TaskExecutor.execute(scanTask, new Void[0]);
    }

    @Override
    public void attachView(BaseView v)
    {
        AlvaVelMainView view = (AlvaVelMainView) v;
        // A permission manager is created and registered on every attach, using the view's
        // context.
        notificationBuilder = new RuntimePermissionManager(view.getContext(),
                StringResources.title_similar_photo_cleaner);
        notificationBuilder.registerReceiver();

        // Timed operator over the scan results with a 1000 ms window
        e.a.s.a_2<ScanResult> subject = resultSubject;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        e.a.i_2 scheduler = e.a.r.a_2.a;
        e.a.p.b.b_2.a(unit, "unit is null");
        e.a.p.b.b_2.a(scheduler, "scheduler is null");
        timerDisposable = new e.a.p.e.b.h_2<>(subject, 1000L, unit, scheduler)
                .h(e.a.l.a.a_2.a())
                .i(new ScanResultConsumer(this), e.a.p.b.a_2.d_4, e.a.p.b.a_2.b, e.a.p.b.a_2.c);
    }

    /**
     * Carrier for scan results. done starts false, and the scan listener always sets it to true.
     */
    public class ScanResult
    {
        public List<PhotoGroup> photos;
        public boolean done = false;
    }

}
