/*
 * Presenter for the main whitelist screen. loadWhiteList runs a LoadAppsTask with true as its flag
 * and passes the result to showResultItems. removeFromWhiteList runs an UpdateBoostAppTask with
 * false and forwards the updated app to onItemSelected. Both calls return without doing any work
 * when no view is attached. The callbacks check the view again when they fire, since a task may
 * finish after the view has detached. cancelTasks clears each listener before cancelling and then
 * nulls both fields.
 */
package com.jalmetix.boost.braviro.ui.presenter;

import app.boost.core.braviro.monitor.task.LoadAppsTask;
import app.boost.core.braviro.monitor.task.UpdateBoostAppTask;
import app.boost.core.braviro.data.AppItem;
import braviro.ui.contract.ItemActionView;
import braviro.ui.contract.ResultListView;
import app.core.Logger;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;

import java.util.List;

public class BraviRoWhiteListMainPresenter extends BasePresenter<ResultListView> implements ItemActionView {
    public static final Logger LOG = Logger.createLogger(BraviRoWhiteListMainPresenter.class);

    public LoadAppsTask loadingTask;
    public UpdateBoostAppTask removeTask;
    public final LoadAppsTask.LoadListener loadCallback = new LoadAppsTask.LoadListener() {
        @Override
        public void onLoadStart(String boostAppTable) {

            LOG.debug("==> onLoadStart");
            ResultListView view = BraviRoWhiteListMainPresenter.this.view;
            if (view == null) {
                return;
            }

            view.hideProgress();
        }

        @Override
        public void onLoadFinished(List<AppItem> apps) {
            ResultListView view = BraviRoWhiteListMainPresenter.this.view;
            if (view == null) {
                return;
            }

            view.showResultItems(apps);
        }
    };
    public final UpdateBoostAppTask.UpdateListener removeCallback = new UpdateBoostAppTask.UpdateListener() {
        @Override
        public void onAppUpdated(AppItem app) {
            ResultListView view = BraviRoWhiteListMainPresenter.this.view;
            if (view == null) {
                return;
            }

            // The removed app reaches the view through onItemSelected, the only view call made
            // after a removal.
            view.onItemSelected(app);
        }
    };

    @Override
    public void removeFromWhiteList(AppItem app) {
        ResultListView view = this.view;
        if (view == null) {
            return;
        }

        // false selects removal; the add-apps presenter passes true to the same task to add.
        removeTask = new UpdateBoostAppTask(view.getContext(), false, app);
        removeTask.listener = removeCallback;
        TaskExecutor.execute(removeTask);
    }

    @Override
    public void cancelTasks() {
        if (loadingTask != null) {
            loadingTask.listener = null;
            loadingTask.cancel(true);
            loadingTask = null;
        }

        if (removeTask != null) {
            removeTask.listener = null;
            removeTask.cancel(true);
            removeTask = null;
        }
    }

    @Override
    public void loadWhiteList() {
        ResultListView view = this.view;
        if (view == null) {
            return;
        }

        // true here, where the add-apps presenter passes false to the same task.
        loadingTask = new LoadAppsTask(view.getContext(), true);
        loadingTask.listener = loadCallback;
        TaskExecutor.execute(loadingTask);
    }

}
