package com.jalmetix.boost.applock.ui.presenter;

import app.applock.task.AddAppListLoadTask;
import app.applock.task.LockAppsTask;
import com.app.main.applock.model.AppDisplayItem;
import app.info.PackageKey;
import com.app.main.applock.ui.contract.AddAppLockContract;
import app.applock.ui.contract.AppLockMainView;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;

import java.util.List;
import java.util.Set;

/**
 * Runs the installed-app load and the bulk lock as background tasks and forwards their results to
 * the attached view.
 */
public class AddAppLockPresenter extends BasePresenter<AppLockMainView> implements AddAppLockContract {

    public AddAppListLoadTask installedAppsTask;
    public LockAppsTask lockTask;

    public AddAppListLoadTask.Listener loadListener = new AddAppListLoadTask.Listener() {

        @Override
        public void onPrepare() {

        }

        @Override
        public void onProgress(int progress, int max) {

        }

        // The view may have detached while the task ran. In that case the result is dropped.
        @Override
        public void onSuccess(List<AppDisplayItem> resultList) {
            AppLockMainView view = getView();
            if (view == null){
                return;
            }
            view.showLoadingSuccess(resultList);
        }

        @Override
        public void onError() {

        }
    };

    public final LockAppsTask.Listener lockListener = new LockAppsTask.Listener() {

        @Override
        public void onPrepare() {

        }

        @Override
        public void onProgress(int progress, int max) {

        }

        @Override
        public void onSuccess(Set<PackageKey> pkgNames) {
            AppLockMainView view = getView();
            if (view == null){
                return;
            }
            view.showLockingAppsSuccess(pkgNames);
        }
    };
    @Override
    public void showLoading() {
        AppLockMainView view = getView();
        if (view == null) {
            return;
        }
        // Each call creates a new task. An earlier task is not cancelled here, only in onDestroy.
        installedAppsTask = new AddAppListLoadTask(view.getContext());
        installedAppsTask.listener = loadListener;
        TaskExecutor.execute(installedAppsTask);
    }

    @Override
    public void showLockedApps(Set<PackageKey> packageKeys) {
        AppLockMainView view = getView();
        if (view == null) {
            return;
        }
        lockTask = new LockAppsTask(view.getContext(), packageKeys);
        lockTask.listener = lockListener;
        TaskExecutor.execute(lockTask);

    }

    /**
     * Listeners are cleared after cancelling so a task already past its cancellation point cannot
     * reach the view through this presenter.
     */
    @Override
    public void onDestroy() {
        if (installedAppsTask != null) {
            installedAppsTask.cancel(true);
            installedAppsTask.listener = null;
            installedAppsTask = null;
        }

        if (lockTask != null){
            lockTask.cancel(true);
            lockTask.listener = null;
            lockTask = null;
        }
    }

}
