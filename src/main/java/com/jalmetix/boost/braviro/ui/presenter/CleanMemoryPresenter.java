/*
 * Stops the given running apps in the background and reports the outcome to the boost view.
 * showRunningApps builds a KillAppsTask from the apps and runs it on TaskExecutor. The task
 * reports through cleaningCallback: onCleaned records the current time as the last boost time and
 * passes the freed size and stopped-app count to the view, and onAppKilled calls onProgressDone.
 * cancelTasks detaches the listener before cancelling the task.
 */
package com.jalmetix.boost.braviro.ui.presenter;

import android.content.Context;

import com.jalmetix.boost.braviro.model.RunningApp;

import app.boost.braviro.BoostPrefs;
import app.boost.core.braviro.monitor.task.KillAppsTask;
import braviro.ui.contract.BoostProgressView;
import braviro.ui.contract.RunningAppsView;
import app.core.Logger;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;

import java.util.Collection;

public class CleanMemoryPresenter extends BasePresenter<BoostProgressView> implements RunningAppsView {
    public static final Logger LOG = Logger.createLogger(CleanMemoryPresenter.class);
    public KillAppsTask cleaningTask;
    public final KillAppsTask.KillListener cleaningCallback = new KillAppsTask.KillListener() {
        @Override
        public void onCleaned(long releasedSize, int stoppedAppsCount) {
            BoostProgressView view = CleanMemoryPresenter.this.view;
            if (view == null) {
                return;
            }

            // The context comes from the view, so a view that has already detached skips recording
            // the boost time as well.
            Context context = view.getContext();

            // Update boost time
            BoostPrefs.saveLastBoostTime(context, System.currentTimeMillis());

            view.updateProgress(releasedSize, stoppedAppsCount);
        }

        @Override
        public void onAppKilled(String packageName) {
            LOG.debug("==> onCleaningStart");
            BoostProgressView view = CleanMemoryPresenter.this.view;
            if (view == null) {
                return;
            }

            // Called with a package name that is not passed on; the view only receives
            // onProgressDone.
            view.onProgressDone();
        }
    };

    @Override
    public void showRunningApps(Collection<RunningApp> runningApps) {
        BoostProgressView view = this.view;
        if (view == null) {
            return;
        }

        Context context = view.getContext();

        // A new call replaces the field, and cancelTasks acts only on the task stored last.
        cleaningTask = new KillAppsTask(context, runningApps);
        cleaningTask.listener = cleaningCallback;
        TaskExecutor.execute(cleaningTask);
    }

    @Override
    public void cancelTasks() {
        if (cleaningTask != null) {
            cleaningTask.listener = null;
            cleaningTask.cancel(true);
            cleaningTask = null;
        }
    }

}
