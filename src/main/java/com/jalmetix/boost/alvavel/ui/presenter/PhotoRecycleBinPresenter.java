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
import app.alvavel.ui.RecycleBinPresenter;
import app.alvavel.ui.RecycleBinView;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;
import app.util.SingletonHolder;

import java.util.Set;

/**
 * Presenter for the recycle bin screen. It runs delete and restore tasks and forwards their
 * progress and completion to the attached RecycleBinView.
 */
public class PhotoRecycleBinPresenter extends BasePresenter implements RecycleBinPresenter
{
    public static final Logger LOG = Logger.create(PhotoRecycleBinPresenter.class);

    public e.a.m.b_2 disposable;
    public RecycledPhotoRemover binModel;

    public e.a.s.a_2<Object> subject = new e.a.s.a_2<>();

    public DeleteRecycledPhotosTask loadTask;
    /**
     * Callbacks for the task held in loadTask. The view may be null by the time a callback
     * arrives; in that case the callback does nothing.
     */
    public final DeleteRecycledPhotosTask.DeleteListener
        loadListener = new DeleteRecycledPhotosTask.DeleteListener()
    {
        @Override
        public void onProgressChange(Context context, int totalCount, int doneCount)
        {
            LOG.debug("==> onProgressChange, totalCount: " + totalCount + ", doneCount: " + doneCount);
            // Progress with no total is dropped, so the view never receives a zero or negative
            // totalCount.
            if (totalCount <= 0)
            {
                return;
            }

            RecycleBinView view = (RecycleBinView) PhotoRecycleBinPresenter.this.view;
            if (view == null)
            {
                return;
            }


            view.onHandleProgressChange(totalCount, doneCount);
        }

        @Override
        public void onLoadFinished(Context context, Set<RecycledPhotoInfo> photos)
        {
            // A null result is logged and not passed on, so onDeleteCompleted always receives a
            // non-null set.
            if (photos == null)
            {
                LOG.error("onLoadFinished, photo recycle bin is null");
                return;
            }

            RecycleBinView view = (RecycleBinView) PhotoRecycleBinPresenter.this.view;
            if (view == null)
            {
                return;
            }

            view.onDeleteCompleted(photos);
        }
    };

    public RestoreRecycledPhotosTask deleteTask;
    public final RestoreRecycledPhotosTask.RestoreListener
            deleteListener = new RestoreRecycledPhotosTask.RestoreListener()
    {
        @Override
        public void onProgressChange(Context context, int totalCount, int doneCount)
        {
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

            view.onHandleProgressChange(totalCount, doneCount);
        }

        @Override
        public void onLoadFinished(Context context)
        {
            RecycleBinView view = (RecycleBinView) PhotoRecycleBinPresenter.this.view;
            if (view == null)
            {
                return;
            }

            view.onRestoreCompleted();
        }
    };

    @Override
    public void refresh()
    {
        // Each call is one emission into the chain that attachView subscribes; the consumers set
        // up there do the reload.
        subject.f(SingletonHolder.INSTANCE);
    }

    @Override
    public void deletePhotos(Set<RecycledPhotoInfo> deletePhotos)
    {
        // The previous task is cancelled and its listener cleared, so a superseded run cannot
        // report into this presenter. Only the newest task's callbacks reach the view.
        if (loadTask != null)
        {
            loadTask.cancel(true);
            loadTask.listener = null;
        }

        RecycleBinView view = (RecycleBinView) this.view;
        // Without a view, the earlier task is still cancelled but no new one starts.
        if (view == null)
        {
            return;
        }

        loadTask = new DeleteRecycledPhotosTask(view.getContext(), deletePhotos);
        loadTask.listener = loadListener;
        TaskExecutor.execute(loadTask, new Void[0]);
    }

    @Override
    public void restorePhotos(Set<RecycledPhotoInfo> restorePhotos)
    {
        // Same replacement rule as deletePhotos, applied to the task held in deleteTask.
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
        if (loadTask != null)
        {
            // Each task is both cancelled and unhooked from its listener, so nothing reports after
            // detach.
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

        if (disposable != null && !disposable.i())
        {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void attachView(BaseView v)
    {
        RecycleBinView view = (RecycleBinView) v;
        // v must be a RecycleBinView. Each attach creates a new remover and a new subscription, so
        // detachView has to run between attaches or the old subscription stays live.
        binModel = new RecycledPhotoRemover(view.getContext());
        disposable = subject
                .h(e.a.r.a_2.c)
                .g(new RecycleBinSubscribeConsumer(this))
                .h(e.a.l.a.a_2.a())
                .i(new RecycleBinResultConsumer(this),
                        new RecycleBinErrorConsumer(this),
                        e.a.p.b.a_2.b,
                        e.a.p.b.a_2.c)
        ;
    }
}
