package com.jalmetix.boost.whatsappcleaner.ui.presenter;

import base.host.app.common.Signal;
import app.cleaner.data.RecycleBinDeleter;
import app.cleaner.task.DeleteRecordsTask;
import app.cleaner.task.RecycleBinRestoreTask;
import app.whatsapp.model.RecycleBinItem;
import base.host.app.whatsapp.ui.contract.FileRecycleBinView;
import app.cleaner.view.FileSelectionView;
import app.cleaner.callback.RecycleBinErrorConsumer;
import app.cleaner.callback.RecycleBinListConsumer;
import app.cleaner.callback.RecycledGroupMapper;
import app.core.Logger;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;

import java.util.Set;

/**
 * Presenter for the recycle bin screen. It runs at most one delete task and one restore task at a
 * time, and pushes list refreshes through stateSubject.
 */
public class FileRecycleBinPresenter extends BasePresenter implements FileSelectionView {
    public static final Logger LOGGER = Logger.getLogger(FileRecycleBinPresenter.class);

    public RecycleBinDeleter recycleBin;
    public DeleteRecordsTask deleteTask;
    public RecycleBinRestoreTask restoreTask;
    public e.a.m.b_2 subscription;
    public final DeleteRecordsTask.Listener deleteListener = new DeleteRecordsTask.Listener() {
    };
    public e.a.s.a_2<Object> stateSubject = new e.a.s.a_2<>();
    public final RecycleBinRestoreTask.RestoreCallback restoreListener = new RecycleBinRestoreTask.RestoreCallback() {
    };

    @Override
    public void attachView(BaseView view) {
        // recycleBin is built from the attached view's context, so attachView must run before
        // anything uses it.
        this.recycleBin = new RecycleBinDeleter(((FileRecycleBinView) view).getContext());
        // Each value pushed into stateSubject is mapped by RecycledGroupMapper and handed to
        // RecycleBinListConsumer, with failures going to RecycleBinErrorConsumer. The handle is
        // kept so that onDestroy can end it.
        this.subscription = this.stateSubject.h(e.a.r.a_2.c).g(new RecycledGroupMapper(this)).h(e.a.l.a.a_2.a()).i(new RecycleBinListConsumer(this), new RecycleBinErrorConsumer(this), e.a.p.b.a_2.b, e.a.p.b.a_2.c);
    }

    @Override
    public void onDestroy() {
        // Each task is cancelled and its callback detached, so a result that arrives late finds no
        // listener on this presenter.
        DeleteRecordsTask deleteRecordsTask = this.deleteTask;
        if (deleteRecordsTask != null) {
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
        e.a.m.b_2 disposable = this.subscription;
        // Only a subscription that is still active is disposed and cleared.
        if (disposable != null && !disposable.i()) {
            this.subscription.dispose();
            this.subscription = null;
        }
    }

    @Override
    public void clearSelection() {
        // Signal.INSTANCE carries no data. It only triggers a fresh list load through the chain
        // set up in attachView.
        this.stateSubject.f(Signal.INSTANCE);
    }

    @Override
    public void markSelected(Set<RecycleBinItem> recordGroups) {
        // A new delete request replaces any running one. The old task is cancelled and detached
        // before the field is reassigned.
        DeleteRecordsTask deleteRecordsTask = this.deleteTask;
        if (deleteRecordsTask != null) {
            deleteRecordsTask.cancel(true);
            this.deleteTask.listener = null;
        }
        FileRecycleBinView fileRecycleBinView = (FileRecycleBinView) this.view;
        // If no view is attached, no task starts, and deleteTask still holds the cancelled
        // previous task.
        if (fileRecycleBinView != null) {
            this.deleteTask = new DeleteRecordsTask(fileRecycleBinView.getContext(), recordGroups);
            this.deleteTask.listener = this.deleteListener;
            TaskExecutor.execute(this.deleteTask, new Void[0]);
        }
    }

    @Override
    public void unmarkSelected(Set<RecycleBinItem> groups) {
        // Restores follow the same rule as deletes: the running restore is cancelled and detached
        // before a new one starts.
        RecycleBinRestoreTask recycleBinRestoreTask = this.restoreTask;
        if (recycleBinRestoreTask != null) {
            recycleBinRestoreTask.cancel(true);
            this.restoreTask.callback = null;
        }
        FileRecycleBinView fileRecycleBinView = (FileRecycleBinView) this.view;
        if (fileRecycleBinView != null) {
            this.restoreTask = new RecycleBinRestoreTask(fileRecycleBinView.getContext(), groups);
            this.restoreTask.callback = this.restoreListener;
            TaskExecutor.execute(this.restoreTask, new Void[0]);
        }
    }
}
