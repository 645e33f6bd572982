/*
 * Loads the recommended-apps list in the background when showNoJunk is called and passes the
 * result to the attached view. One shared callback relays a loaded list to showJunkGroups and an
 * error to onCleanStart, and both do nothing once the view is gone. onDetach unhooks that callback
 * from the running task and cancels it.
 */
package com.jalmetix.boost.batterysaver.ui.presenter;

import app.batterysaver.LoadRecommendedAppsTask;
import app.model.PackageItem;
import app.ui.junk.JunkView;
import app.ui.junk.JunkMainView;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;

import java.util.List;
import java.util.Set;

public class BatterySaverMainPresenter extends BasePresenter<JunkView> implements JunkMainView {

    /**
     * The task most recently started by showNoJunk, or null after onDetach; it is what onDetach
     * unhooks and cancels.
     */
    public LoadRecommendedAppsTask scanTask;
    public final LoadRecommendedAppsTask.Callback callback = new LoadRecommendedAppsTask.Callback() {
        @Override
        public void onLoaded(List<PackageItem> allApps, Set<PackageItem> selectedApps) {
            JunkView mainView = BatterySaverMainPresenter.this.view;
            if (mainView == null) {
                return;
            }
            mainView.showJunkGroups(allApps, selectedApps);
        }

        @Override
        public void onError(String error) {
            JunkView mainView = BatterySaverMainPresenter.this.view;
            if (mainView == null) {
                return;
            }
            mainView.onCleanStart();
        }
    };

    @Override
    public void showNoJunk() {
        JunkView mainView = view;
        if (mainView == null) {
            return;
        }

        // A new task is created on each call, built with the view's context, and it replaces any
        // task already held here.
        scanTask = new LoadRecommendedAppsTask(mainView.getContext());

        scanTask.callback = callback;
        TaskExecutor.execute(scanTask, new Void[0]);
    }

    @Override
    public void onDetach() {
        if (scanTask != null) {
            // The callback is removed before the cancel and the field is cleared, so a repeated
            // onDetach does nothing.
            scanTask.callback = null;
            scanTask.cancel(true);
            scanTask = null;
        }
    }

}
