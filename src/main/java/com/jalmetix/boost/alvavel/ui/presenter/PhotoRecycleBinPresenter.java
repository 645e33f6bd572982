/*
 * Backs the recycle-bin screen: it loads the list of recycled photos through an Rx pipeline and
 * runs background tasks that permanently delete or restore the chosen photos. refresh pushes a
 * trigger item into subject. The subscription made in attachView turns each trigger into a result
 * on an io thread with RecycleBinSubscribeConsumer, then hands the result to
 * RecycleBinResultConsumer, or an error to RecycleBinErrorConsumer, on the main thread. When
 * either task finishes, its listener calls refresh so the list is reloaded. attachView must come
 * before refresh for anything to load.
 */
package com.jalmetix.boost.alvavel.ui.presenter;

import android.content.Context;

import app.core.Logger;
import app.core.TaskExecutor;
import app.photo.task.DeleteRecycledPhotosTask;
import app.photo.task.RestoreRecycledPhotosTask;
import app.alvavel.consumer.RecycleBinErrorConsumer;
import app.alvavel.consumer.RecycleBinResultConsumer;
import app.alvavel.consumer.RecycleBinSubscribeConsumer;
import app.alvavel.engine.RecycledPhotoRemover;
import app.alvavel.model.RecycledPhotoInfo;
import app.alvavel.ui.contract.RecycleBinPresenter;
import app.alvavel.ui.contract.RecycleBinView;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;
import app.util.SingletonHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.Set;

public class PhotoRecycleBinPresenter extends BasePresenter implements RecycleBinPresenter
{
    public static final Logger LOG = Logger.create(PhotoRecycleBinPresenter.class);

    /**
     * Subscription from attachView; detachView ends it.
     */
    public Disposable disposable;
    /**
     * Built anew on each attachView from the view's context.
     */
    public RecycledPhotoRemover binModel;

    /**
     * Each item is a reload request. Being a PublishSubject, it drops requests made with no
     * subscriber, so refresh does nothing before attachView or after detachView.
     */
    public PublishSubject<Object> subject = PublishSubject.create();

    /**
     * The running DeleteRecycledPhotosTask, or null; loadListener receives its callbacks.
     */
    public DeleteRecycledPhotosTask loadTask;
    public final DeleteRecycledPhotosTask.DeleteListener
        loadListener = new DeleteRecycledPhotosTask.DeleteListener()
    {
        @Override
        public void onPrepare(String taskId, int photoCount)
        {
            RecycleBinView view = (RecycleBinView) PhotoRecycleBinPresenter.this.view;
            if (view == null)
            {
                return;
            }

            view.onDeleteStarted(taskId, photoCount);
        }

        @Override
        public void onProgress(int totalCount, int doneCount)
        {
            LOG.debug("==> onProgressChange, totalCount: " + totalCount + ", doneCount: " + doneCount);
            // The progress is logged before this check, so a report without a positive total still
            // shows in the log but never reaches the view.
            if (totalCount <= 0)
            {
                return;
            }

            RecycleBinView view = (RecycleBinView) PhotoRecycleBinPresenter.this.view;
            if (view == null)
            {
                return;
            }


            view.onDeleteProgress(totalCount, doneCount);
        }

        @Override
        public void onFinish(int deletedCount, int failedCount)
        {
            // refresh below runs only when a view is attached, because the early return skips it.
            RecycleBinView view = (RecycleBinView) PhotoRecycleBinPresenter.this.view;
            if (view == null)
            {
                return;
            }

            view.onDeleteFinished(deletedCount, failedCount);
            // The list is reloaded without the deleted photos.
            refresh();
        }
    };

    /**
     * The running RestoreRecycledPhotosTask, or null; deleteListener receives its callbacks.
     */
    public RestoreRecycledPhotosTask deleteTask;
    public final RestoreRecycledPhotosTask.RestoreListener
            deleteListener = new RestoreRecycledPhotosTask.RestoreListener()
    {
        @Override
        public void onPrepare(String taskId, int photoCount)
        {
            RecycleBinView view = (RecycleBinView) PhotoRecycleBinPresenter.this.view;
            if (view == null)
            {
                return;
            }

            view.onRestoreStarted(taskId, photoCount);
        }

        @Override
        public void onProgress(int totalCount, int doneCount)
        {
            // Here the check comes before the log call, so a dropped report leaves no log line.
            if (totalCount <= 0)
            {
                return;
            }
            LOG.debug("==> onProgressChange, totalCount: " + totalCount + ", doneCount: " + doneCount);

            RecycleBinView view = (RecycleBinView) PhotoRecycleBinPresenter.this.view;
            if (view == null)
            {
                return;
            }

            view.onRestoreProgress(totalCount, doneCount);
        }

        @Override
        public void onFinish(int restoredCount, int failedCount)
        {
            RecycleBinView view = (RecycleBinView) PhotoRecycleBinPresenter.this.view;
            if (view == null)
            {
                return;
            }

            view.onRestoreFinished(restoredCount, failedCount);
            // The list is reloaded without the restored photos.
            refresh();
        }
    };

    @Override
    public void refresh()
    {
        // SingletonHolder.INSTANCE only marks a request; each call, even a repeated one, queues
        // one more load.
        subject.onNext(SingletonHolder.INSTANCE);
    }

    @Override
    public void deletePhotos(Set<RecycledPhotoInfo> deletePhotos)
    {
        // An earlier delete is cancelled even when no view is attached; in that case the field
        // still holds the cancelled task, because the early return comes after.
        if (loadTask != null)
        {
            loadTask.cancel(true);
            loadTask.listener = null;
        }

        RecycleBinView view = (RecycleBinView) this.view;
        if (view == null)
        {
            return;
        }

        // The chosen set goes to the task as passed; an empty set still starts a task.
        loadTask = new DeleteRecycledPhotosTask(view.getContext(), deletePhotos);
        loadTask.listener = loadListener;
        TaskExecutor.execute(loadTask, new Void[0]);
    }

    @Override
    public void restorePhotos(Set<RecycledPhotoInfo> restorePhotos)
    {
        // Same order as deletePhotos: cancel the earlier restore, then start a new one only if a
        // view is attached.
        if (deleteTask != null)
        {
            deleteTask.cancel(true);
            deleteTask.listener = null;
        }

        RecycleBinView view = (RecycleBinView) this.view;
        if (view == null)
        {
            return;
        }

        deleteTask = new RestoreRecycledPhotosTask(view.getContext(), restorePhotos);
        deleteTask.listener = deleteListener;
        TaskExecutor.execute(deleteTask, new Void[0]);
    }

    @Override
    public void detachView()
    {
        // Both tasks are nulled after the cancel, so a later detach finds nothing to cancel.
        if (loadTask != null)
        {
            loadTask.cancel(true);
            loadTask.listener = null;
            loadTask = null;
        }

        if (deleteTask != null)
        {
            deleteTask.cancel(true);
            deleteTask.listener = null;
            deleteTask = null;
        }

        if (disposable != null && !disposable.isDisposed())
        {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void attachView(BaseView v)
    {
        RecycleBinView view = (RecycleBinView) v;
        binModel = new RecycledPhotoRemover(view.getContext());
        // The first observeOn moves the load in RecycleBinSubscribeConsumer onto an io thread, and
        // the second brings the result back to the main thread for the view. Under Rx rules an
        // error ends this subscription after RecycleBinErrorConsumer runs, so later refresh calls
        // load nothing until attachView subscribes again.
        disposable = subject
                .observeOn(Schedulers.io())
                .map(new RecycleBinSubscribeConsumer(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RecycleBinResultConsumer(this),
                        new RecycleBinErrorConsumer(this))
        ;
    }
}
