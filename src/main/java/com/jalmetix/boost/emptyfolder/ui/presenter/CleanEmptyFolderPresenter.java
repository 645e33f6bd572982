/*
 * Deletes a given list of empty folders in a background task and passes the task's callbacks on to
 * the attached CleanProgressView. showPaths builds the task, attaches cleanListener and starts it.
 * Each callback reads the current view and does nothing once that view is gone. onDestroy detaches
 * the listener before cancelling the task.
 */
package com.jalmetix.boost.emptyfolder.ui.presenter;

import android.content.Context;

import app.emptyfolder.task.DeleteEmptyFoldersTask;
import app.emptyfolder.model.EmptyFolderItem;
import app.clean.view.CleanProgressView;
import app.clean.view.PathListView;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;

import java.util.List;

public class CleanEmptyFolderPresenter extends BasePresenter<CleanProgressView> implements PathListView
{
    /**
     * Every task this presenter starts shares this one callback object, and each callback looks up
     * view again, so a callback that arrives after the view detaches is dropped.
     */
    public final DeleteEmptyFoldersTask.DeleteCallback cleanListener = new DeleteEmptyFoldersTask.DeleteCallback()
    {
        @Override
        public void showProgress()
        {
            CleanProgressView cleanView = (CleanProgressView) view;
            if(cleanView == null)
            {
                return;
            }

            // Plays the cleaning animation while the folders are deleted.
            cleanView.showFinished();
        }

        @Override
        public void onDeleteComplete(int deletedCount)
        {
            CleanProgressView cleanView = (CleanProgressView) view;
            if(cleanView == null)
            {
                return;
            }

            // deletedCount is passed on to the view unchanged.
            cleanView.updateProgress(deletedCount);
        }
    };

    /**
     * Kept only so onDestroy can stop the task; a second showPaths call replaces this reference
     * without cancelling the earlier task.
     */
    public DeleteEmptyFoldersTask cleanTask;

    @Override
    public void onDestroy()
    {
        if (cleanTask != null)
        {
            // The listener is cleared before cancel so a late result cannot reach the presenter
            // after teardown.
            cleanTask.listener = null;
            cleanTask.cancel(true);
            cleanTask = null;
        }
    }

    @Override
    public void showPaths(List<EmptyFolderItem> folders)
    {
        // With no attached view, no deletion starts, because there would be no screen to report
        // to.
        CleanProgressView cleanView = (CleanProgressView) view;
        if(cleanView == null)
        {
            return;
        }

        cleanTask = new DeleteEmptyFoldersTask(folders);
        cleanTask.listener = cleanListener;
        TaskExecutor.execute(cleanTask, new Void[0]);
    }
}
