/*
 * Presenter for the screen that adds apps to the boost whitelist. loadWhiteList runs a
 * LoadAppsTask with false as its flag and hands the loaded list to the view. addToWhiteList runs
 * an UpdateBoostAppTask with true and tells the view to drop the app it added. Both tasks run on
 * TaskExecutor and report back through the two listener fields. Each callback reads the view when
 * it fires and does nothing once it is null, and cancelTasks detaches the listeners before
 * cancelling, so a task that ends late cannot reach the view.
 */
package com.jalmetix.boost.braviro.ui.presenter;

import app.boost.core.braviro.monitor.task.LoadAppsTask;
import app.boost.core.braviro.monitor.task.UpdateBoostAppTask;
import app.boost.core.braviro.data.AppItem;
import braviro.ui.contract.ResultItemView;
import braviro.ui.contract.ScanResultView;
import app.core.Logger;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;

import java.util.List;

public class BraviRoAddWhiteListPresenter extends BasePresenter<ScanResultView> implements ResultItemView {
    public static final Logger LOG = Logger.createLogger(BraviRoAddWhiteListPresenter.class);

    public LoadAppsTask loadingTask;
    public UpdateBoostAppTask addTask;
    public final LoadAppsTask.LoadListener loadCallback = new LoadAppsTask.LoadListener() {
        @Override
        public void onLoadStart(String boostAppTable) {
            LOG.debug("==> onLoadStart");
            ScanResultView view = BraviRoAddWhiteListPresenter.this.view;
            if (view == null) {
                return;
            }

            view.hideLoading();
        }

        @Override
        public void onLoadFinished(List<AppItem> apps) {
            ScanResultView view = BraviRoAddWhiteListPresenter.this.view;
            if (view == null) {
                return;
            }

            view.showItems(apps);
        }
    };
    public final UpdateBoostAppTask.UpdateListener addCallback = new UpdateBoostAppTask.UpdateListener() {
        @Override
        public void onAppUpdated(AppItem app) {
            ScanResultView view = BraviRoAddWhiteListPresenter.this.view;
            if (view == null) {
                return;
            }

            // Each app the task reports as updated is removed from the view's list of candidates.
            view.onItemRemoved(app);
        }
    };

    @Override
    public void cancelTasks() {
        if (loadingTask != null) {
            loadingTask.listener = null;
            loadingTask.cancel(true);
            loadingTask = null;
        }
        if (addTask != null) {
            addTask.listener = null;
            addTask.cancel(true);
            addTask = null;
        }
    }

    @Override
    public void loadWhiteList() {
        ScanResultView view = this.view;
        if (view == null) {
            return;
        }

        // The false flag is the opposite of the true the whitelist main presenter passes to the
        // same task.
        loadingTask = new LoadAppsTask(view.getContext(), false);
        loadingTask.listener = loadCallback;
        TaskExecutor.execute(loadingTask);
    }

    @Override
    public void addToWhiteList(AppItem app) {
        ScanResultView view = this.view;
        if (view == null) {
            return;
        }

        // true selects adding; the whitelist main presenter passes false to the same task to
        // remove.
        addTask = new UpdateBoostAppTask(view.getContext(), true, app);
        addTask.listener = addCallback;
        TaskExecutor.execute(addTask);
    }
}
