/*
 * Drives a recycle-bin screen by running background tasks that delete or restore sets of
 * RecycleBinItem entries, and by refreshing the list through an Rx pipeline. attachView must run
 * first, because it builds the RecycleBinDeleter and subscribes to stateSubject. clearSelection
 * pushes a signal into that pipeline. markSelected and unmarkSelected each cancel the previous
 * task of their kind before starting a new one through TaskExecutor. onDestroy cancels both tasks,
 * detaches their listeners and disposes the subscription.
 */
package com.jalmetix.boost.whatsappcleaner.ui.presenter;

import base.host.app.common.Signal;
import app.cleaner.data.RecycleBinDeleter;
import app.cleaner.task.DeleteRecordsTask;
import app.cleaner.task.RecycleBinRestoreTask;
import app.whatsapp.model.RecycleBinItem;
import app.cleaner.view.RecycleBinView;
import app.cleaner.view.FileSelectionView;
import app.cleaner.callback.RecycleBinErrorConsumer;
import app.cleaner.callback.RecycleBinListConsumer;
import app.cleaner.callback.RecycledGroupMapper;
import app.core.Logger;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.Set;

public class FileRecycleBinPresenter extends BasePresenter implements FileSelectionView {
    public static final Logger LOGGER = Logger.getLogger(FileRecycleBinPresenter.class);

    public RecycleBinDeleter recycleBin;
    public DeleteRecordsTask deleteTask;
    public RecycleBinRestoreTask restoreTask;
    public Disposable subscription;
    /**
     * One listener instance serves every DeleteRecordsTask this presenter starts; markSelected
     * attaches it to each new task.
     */
    public final DeleteRecordsTask.Listener deleteListener = new Callback(this);
    /**
     * A PublishSubject hands items only to its current subscribers, so a signal pushed before
     * attachView subscribes is lost.
     */
    public PublishSubject<Object> stateSubject = PublishSubject.create();
    public final RecycleBinRestoreTask.RestoreCallback restoreListener = new RestoreListener(this);

    @Override
    public void attachView(BaseView view) {
        this.recycleBin = new RecycleBinDeleter(((RecycleBinView) view).getContext());
        // The RecycledGroupMapper step runs on an io thread, and both consumers run on the main
        // thread. By RxJava rules an error ends the stream, so after RecycleBinErrorConsumer
        // fires, later clearSelection signals reach no one.
        this.subscription = this.stateSubject.observeOn(Schedulers.io()).map(new RecycledGroupMapper(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(new RecycleBinListConsumer(this), new RecycleBinErrorConsumer(this));
    }

    @Override
    public void onDestroy() {
        DeleteRecordsTask deleteRecordsTask = this.deleteTask;
        if (deleteRecordsTask != null) {
            // Clearing the listener after cancel leaves the cancelled task with no reference to
            // this presenter's listener.
            deleteRecordsTask.cancel(true);
            this.deleteTask.listener = null;
            this.deleteTask = null;
        }
        RecycleBinRestoreTask recycleBinRestoreTask = this.restoreTask;
        if (recycleBinRestoreTask != null) {
            recycleBinRestoreTask.cancel(true);
            this.restoreTask.callback = null;
            this.restoreTask = null;
        }
        Disposable disposable = this.subscription;
        // A stream that has already ended is not disposed again, and in that case the field keeps
        // its reference.
        if (disposable != null && !disposable.isDisposed()) {
            this.subscription.dispose();
            this.subscription = null;
        }
    }

    @Override
    public void clearSelection() {
        // Signal.INSTANCE carries no data; each call triggers one run of the pipeline built in
        // attachView.
        this.stateSubject.onNext(Signal.INSTANCE);
    }

    @Override
    public void markSelected(Set<RecycleBinItem> recordGroups) {
        // Any earlier delete task is cancelled and unhooked first. With no view attached, nothing
        // new starts and deleteTask still refers to the cancelled task.
        DeleteRecordsTask deleteRecordsTask = this.deleteTask;
        if (deleteRecordsTask != null) {
            deleteRecordsTask.cancel(true);
            this.deleteTask.listener = null;
        }
        RecycleBinView fileRecycleBinView = (RecycleBinView) this.view;
        if (fileRecycleBinView != null) {
            this.deleteTask = new DeleteRecordsTask(fileRecycleBinView.getContext(), recordGroups);
            this.deleteTask.listener = this.deleteListener;
            TaskExecutor.execute(this.deleteTask, new Void[0]);
        }
    }

    @Override
    public void unmarkSelected(Set<RecycleBinItem> groups) {
        // Follows the same replacement steps as markSelected, applied to restore tasks and their
        // callback.
        RecycleBinRestoreTask recycleBinRestoreTask = this.restoreTask;
        if (recycleBinRestoreTask != null) {
            recycleBinRestoreTask.cancel(true);
            this.restoreTask.callback = null;
        }
        RecycleBinView fileRecycleBinView = (RecycleBinView) this.view;
        if (fileRecycleBinView != null) {
            this.restoreTask = new RecycleBinRestoreTask(fileRecycleBinView.getContext(), groups);
            this.restoreTask.callback = this.restoreListener;
            TaskExecutor.execute(this.restoreTask, new Void[0]);
        }
    }

    /**
     * Delete-task results go to this presenter's view.
     */
    public static class Callback implements DeleteRecordsTask.Listener {
        public final FileRecycleBinPresenter presenter;

        public Callback(FileRecycleBinPresenter presenter) {
            this.presenter = presenter;
        }
    }

    /**
     * Restore-task results go to this presenter's view.
     */
    public static class RestoreListener implements RecycleBinRestoreTask.RestoreCallback {
        public final FileRecycleBinPresenter presenter;

        public RestoreListener(FileRecycleBinPresenter presenter) {
            this.presenter = presenter;
        }
    }
}
