/*
 * Presenter that runs a KillAppsTask over a given collection of running apps and forwards its
 * progress to the attached BoostView. Only one task is kept: showRunningApps cancels any earlier
 * one before starting the next. Both listener callbacks drop their events when no view is
 * attached.
 */
package com.jalmetix.boost.torrenor.ui.presenter;

import com.jalmetix.boost.braviro.model.RunningApp;

import app.boost.view.BoostView;
import app.boost.view.RunningAppsView;
import app.boost.core.braviro.monitor.task.KillAppsTask;
import app.core.Logger;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;

import java.util.Collection;

public class TorreNorPresenter extends BasePresenter<BoostView> implements RunningAppsView
{
    public static final Logger LOG = Logger.create(TorreNorPresenter.class);
    public KillAppsTask scanTask;

    @Override
    public void cancelTasks()
    {
        if (scanTask != null)
        {
            // The listener is cleared before cancelling, so a task that is already stopping cannot
            // report into the presenter.
            scanTask.listener = null;
            scanTask.cancel(true);
            scanTask = null;
        }
    }

    @Override
    public void showRunningApps(Collection<RunningApp> runningApps)
    {
        // Without an attached view there is no context for the task, so nothing starts.
        BoostView view = this.view;
        if (view == null)
        {
            return;
        }

        cancelTasks();
        scanTask = new KillAppsTask(view.getContext(), runningApps);
        scanTask.listener = scanListener;
        TaskExecutor.execute(scanTask, new Void[0]);
    }

    /**
     * Progress listener shared by every task this presenter starts.
     */
    public final KillAppsTask.KillListener scanListener = new KillAppsTask.KillListener()
    {
        @Override
        public void onAppKilled(String packageName) {
            LOG.log("==> onFindStart");

            BoostView view = TorreNorPresenter.this.view;
            if (view == null)
            {
                return;
            }

            // Each reported kill hides the view's progress indicator.
            view.hideProgress();
        }

        @Override
        public void onCleaned(long sizeCleaned, int recommendedCleaned)
        {
            BoostView view = TorreNorPresenter.this.view;
            if (view == null)
            {
                return;
            }

            // Passes the cleaned size and the cleaned count straight to the view as the boost
            // result.
            view.showBoostResult(sizeCleaned, recommendedCleaned);
        }
    };
}
