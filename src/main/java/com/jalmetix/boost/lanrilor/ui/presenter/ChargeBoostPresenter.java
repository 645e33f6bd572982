/*
 * Kills the running apps handed to showRunningApps on a background task and reports progress to
 * the bound view. Each listener callback reads the view fresh and does nothing once the view is
 * detached. On completion, the listener stores the boost time and passes the released memory and
 * app count to the view. onDestroy detaches the listener and cancels the task.
 */
package com.jalmetix.boost.lanrilor.ui.presenter;

import com.jalmetix.boost.braviro.model.RunningApp;

import app.lanrilor.ui.view.ChargeBoostView;
import app.lanrilor.ui.view.RunningAppsView;
import app.boost.braviro.BoostPrefs;
import app.boost.core.braviro.monitor.task.KillAppsTask;
import app.core.Logger;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;

import java.util.Collection;

public class ChargeBoostPresenter extends BasePresenter<ChargeBoostView> implements RunningAppsView {
    public static final Logger LOG = Logger.getLogger(ChargeBoostPresenter.class);

    public KillAppsTask cleaningTask;
    public final KillAppsTask.KillListener cleaningListener = new KillAppsTask.KillListener() {
        @Override
        public void onAppKilled(String packageName) {
            LOG.info("==> onCleaningStart");
            ChargeBoostView view = ChargeBoostPresenter.this.view;
            if (view == null) {
                return;
            }

            // Runs once per killed app, so showCharging is called again for every app.
            view.showCharging();
        }

        @Override
        public void onCleaned(long releasedMemory, int cleaningAppCount) {
            ChargeBoostView view = ChargeBoostPresenter.this.view;
            if (view == null) {
                return;
            }

            // Save last boost time.
            BoostPrefs.saveLastBoostTime(view.getContext(), System.currentTimeMillis());

            view.updateTime(releasedMemory, cleaningAppCount);
        }
    };

    @Override
    public void showRunningApps(Collection<RunningApp> runningAppList) {
        ChargeBoostView view = this.view;
        if (view == null) {
            return;
        }

        cleaningTask = new KillAppsTask(view.getContext(), runningAppList);
        // The listener is set before execute, so no callback fires before it is attached.
        cleaningTask.listener = cleaningListener;
        TaskExecutor.execute(cleaningTask, new Void[0]);
    }

    @Override
    public void onDestroy() {
        if (cleaningTask != null) {
            // The listener is detached before cancelling so a cancelled task cannot call into the
            // presenter.
            cleaningTask.listener = null;
            cleaningTask.cancel(true);
            cleaningTask = null;
        }
    }
}
