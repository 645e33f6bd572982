/*
 * Refreshes the clipboard history view's clip list through an RxJava pipeline and runs database
 * edits as background tasks. attachView must run first: it fetches the ClipboardMonitor singleton
 * and subscribes a chain. For each signal pushed into mRefreshSubject, that chain maps on the io
 * scheduler with ClipContentsMapper and delivers on the main thread to ClipContentsConsumer. Load,
 * refresh, EventBus clip-change events and subscribeEvents all push that signal, while the delete,
 * reuse, edit and clear-all methods each start one task through TaskExecutor. cancelTasks disposes
 * the pipeline and cancels the pending tasks.
 */
package com.jalmetix.boost.clipboardmanager.ui.presenter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jalmetix.boost.clipboardmanager.model.ClipContent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.clipboard.manager.ClipboardMonitor;
import app.clipboard.task.ClearAllClipsTask;
import app.clipboard.task.DeleteClipTask;
import app.clipboard.task.EditClipTask;
import app.clipboard.task.ReuseClipTask;
import clipboard.manager.data.ClipContentDao;
import clipboard.manager.model.ClipboardManagerPlaceholder;
import shared.boost.core.clipboard.ui.contract.ClipboardManagerContract;
import shared.boost.core.clipboard.ui.contract.ClipboardManagerView;
import shared.boost.core.clipboard.ui.presenter.ClipContentsConsumer;
import shared.boost.core.clipboard.ui.presenter.ClipContentsMapper;
import app.core.Logger;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;

public class ClipboardManagerPresenter extends BasePresenter<ClipboardManagerView> implements ClipboardManagerContract {
    public static final Logger LOG = Logger.forClass(ClipboardManagerPresenter.class);
    /**
     * The same object is pushed by every refresh trigger.
     */
    public static final Object LOCK = new Object();

    /**
     * A PublishSubject only passes on items sent after subscription, so a signal pushed before
     * attachView or after cancelTasks is dropped.
     */
    public PublishSubject<Object> mRefreshSubject = PublishSubject.create();
    public ClipboardMonitor mClipboardHelper;
    public DeleteClipTask mDeleteTask;
    public EditClipTask mUpdateTask;
    public ClearAllClipsTask mClearClipsTask;
    public ReuseClipTask mInsertTask;

    public Disposable mSubscription;

    public final DeleteClipTask.ClipDeleteCallback mDeleteCallback = new DeleteClipTask.ClipDeleteCallback() {
        @Override public void onStatus(String status) {}
        @Override public void onDeleted(boolean success) {
            if (!success) {
                LOG.debug("Fail to delete clip content");
            }
        }
    };

    /**
     * Holds this presenter so the clear-all task's callback can reach back to it.
     */
    public final ClearAllClipsTask.ClearAllCallback mClearClipsCallback = new ClearAllClipsListener(this);

    public final EditClipTask.EditCallback mUpdateCallback = new EditClipTask.EditCallback() {};

    public final ReuseClipTask.ReuseCallback mInsertCallback = new ReuseClipTask.ReuseCallback() {
        @Override public void onReuseStart(String taskId) {}
        @Override
        public void onResult(boolean success) {
            if (!success) {
                LOG.debug("Fail to delete clip content");
            }
        }
    };

    @Override
    public void attachView(BaseView view) {
        // The monitor is kept for clearClipboard in refreshData and loadClipContents and for its
        // appContext in markAllViewed, so those calls need attachView to have run.
        mClipboardHelper = ClipboardMonitor.getInstance(((ClipboardManagerView) view).getContext());
        mSubscription = mRefreshSubject.observeOn(Schedulers.io())
                                       .map(new ClipContentsMapper(this))
                                       .observeOn(AndroidSchedulers.mainThread())
                                       .subscribe(new ClipContentsConsumer(this));
    }

    @Override
    public void cancelTasks() {
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
            mSubscription = null;
        }

        // Each task's callback is cleared before cancel(true), so the task no longer holds this
        // presenter's callback; the field is then nulled.
        if (mDeleteTask != null) {
            mDeleteTask.callback = null;
            mDeleteTask.cancel(true);
            mDeleteTask = null;
        }

        if (mInsertTask != null) {
            mInsertTask.callback = null;
            mInsertTask.cancel(true);
            mInsertTask = null;
        }

        if (mClearClipsTask != null) {
            mClearClipsTask.callback = null;
            mClearClipsTask.cancel(true);
            mClearClipsTask = null;
        }

        if (mUpdateTask != null) {
            mUpdateTask.callback = null;
            mUpdateTask.cancel(true);
            mUpdateTask = null;
        }
    }

    @Override
    public void markAllViewed() {
        // A plain thread does the write off the main thread. With a null where clause,
        // SQLiteDatabase.update sets isviewed to 1 on every row of clip_content.
        new Thread(new Runnable() {
            @Override public void run() {
                ClipboardMonitor monitor = ClipboardManagerPresenter.this.mClipboardHelper;
                SQLiteDatabase db = new ClipContentDao(monitor.appContext).dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("isviewed", 1);
                db.update("clip_content", values, null, null);
            }
        }).start();
    }

    @Override
    public void loadClipContents() {
        ClipboardManagerView view = mView;
        if (view == null) {
            return;
        }

        // The system clipboard is cleared, a refresh is signalled, and then a ClearAllClipsTask is
        // started. When no view is attached, mView is null and the call does nothing.
        mClipboardHelper.clearClipboard();
        mRefreshSubject.onNext(LOCK);

        mClearClipsTask = new ClearAllClipsTask(view.getContext());
        mClearClipsTask.callback = mClearClipsCallback;
        TaskExecutor.execute(mClearClipsTask);
    }

    @Override
    public void subscribeEvents() {
        mRefreshSubject.onNext(LOCK);

        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // this presenter is already registered. An initial refresh is signalled first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs on the main thread for each ClipboardManagerPlaceholder posted to the default EventBus
     * and only triggers a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClipContentChangedEvent(ClipboardManagerPlaceholder event) {
        mRefreshSubject.onNext(LOCK);
    }

    @Override
    public void unsubscribeEvents() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refreshData() {
        mClipboardHelper.clearClipboard();
        mRefreshSubject.onNext(LOCK);
    }

    @Override
    public void deleteClipContent(ClipContent clipContent) {
        ClipboardManagerView view = mView;
        if (view == null) {
            return;
        }

        // Only the newest task is kept in mDeleteTask. Starting another replaces the reference, so
        // cancelTasks cancels just the latest one.
        mDeleteTask = new DeleteClipTask(view.getContext());
        mDeleteTask.callback = mDeleteCallback;
        TaskExecutor.execute(mDeleteTask, clipContent);
    }

    @Override
    public void updateClipContent(ClipContent clipContent) {
        ClipboardManagerView view = mView;
        if (view == null) {
            return;
        }

        // updateClipContent runs a ReuseClipTask and stores it in mInsertTask, while
        // insertClipContent runs an EditClipTask in mUpdateTask. cancelTasks pairs fields and
        // tasks the same way.
        mInsertTask = new ReuseClipTask(view.getContext());
        mInsertTask.callback = mInsertCallback;
        TaskExecutor.execute(mInsertTask, clipContent);
    }

    @Override
    public void insertClipContent(ClipContent clip, String note) {
        ClipboardManagerView view = mView;
        if (view == null) {
            return;
        }

        mUpdateTask = new EditClipTask(view.getContext(), clip, note);
        mUpdateTask.callback = mUpdateCallback;
        TaskExecutor.execute(mUpdateTask);
    }

    /**
     * The clear-all task's callback of one presenter; the task reaches that presenter's
     * view through it.
     */
    public static class ClearAllClipsListener implements ClearAllClipsTask.ClearAllCallback {
        public final ClipboardManagerPresenter presenter;

        public ClearAllClipsListener(ClipboardManagerPresenter presenter) {
            this.presenter = presenter;
        }
    }
}
