/*
 * Presenter for the screen where apps are added to the app lock. showLoading runs an
 * AddAppListLoadTask whose result list goes to the view's showAppList. showLockedApps runs a
 * LockAppsTask for the chosen package keys and, on success, calls the view's showEmpty. Each task
 * gets its listener before TaskExecutor.execute, and onDestroy cancels both tasks, clears their
 * listeners and drops the references, so late results cannot reach a destroyed view.
 */
package com.jalmetix.boost.applock.ui.presenter;

import app.applock.task.AddAppListLoadTask;
import app.applock.task.LockAppsTask;
import app.applock.list.LockItem;
import app.info.PackageKey;
import app.applock.ui.contract.AppLockAppListView;
import app.applock.ui.contract.AppLockMainView;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;

import java.util.List;
import java.util.Set;

public class AddAppLockPresenter extends BasePresenter<AppLockMainView> implements AppLockAppListView {

    public AddAppListLoadTask installedAppsTask;
    public LockAppsTask lockTask;

    /**
     * Only onSuccess acts; the other callbacks are left empty on purpose.
     */
    public AddAppListLoadTask.Listener loadListener = new LoadListener() {

        @Override
        public void onPrepare() {

        }

        @Override
        public void onProgress(int progress, int max) {

        }

        @Override
        public void onSuccess(List<LockItem> resultList) {
            // The task finishes asynchronously, so the view may have been detached by the time the
            // result arrives; in that case the result is dropped.
            AppLockMainView view = getView();
            if (view == null){
                return;
            }
            view.showAppList(resultList);
        }

        @Override
        public void onError() {

        }
    };

    public final LockAppsTask.Listener lockListener = new LockListener() {

        @Override
        public void onPrepare() {

        }

        @Override
        public void onProgress(int progress, int max) {

        }

        // On a successful lock of the given keys, the view is switched to its empty state rather
        // than being given the keys.
        @Override
        public void onSuccess(Set<PackageKey> pkgNames) {
            AppLockMainView view = getView();
            if (view == null){
                return;
            }
            view.showEmpty();
        }
    };
    @Override
    public void showLoading() {
        AppLockMainView view = getView();
        if (view == null) {
            return;
        }
        // The task is built from the view's context, which is why a view has to be attached before
        // loading can start.
        installedAppsTask = new AddAppListLoadTask(view.getContext());
        // The listener is set before execute so that no callback from the task can be missed.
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
     * cancel(true) may interrupt a running task, and nulling the listener stops any callback that
     * still fires from reaching this presenter.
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

    /**
     * The listener handed to AddAppListLoadTask; the task reaches the view through presenter.
     */
    public class LoadListener implements AddAppListLoadTask.Listener {
        public final AddAppLockPresenter presenter = AddAppLockPresenter.this;

        /**
         * No-op defaults, so that the anonymous subclass above only has to override the callbacks
         * it uses.
         */
        public void onPrepare() {
        }

        public void onProgress(int progress, int max) {
        }

        public void onSuccess(List<LockItem> resultList) {
        }

        public void onError() {
        }
    }

    /**
     * The listener handed to LockAppsTask; the task reaches the view through presenter.
     */
    public class LockListener implements LockAppsTask.Listener {
        public final AddAppLockPresenter presenter = AddAppLockPresenter.this;

        /**
         * No-op defaults, so that lockListener only has to override the callbacks it uses.
         */
        public void onPrepare() {
        }

        public void onProgress(int progress, int max) {
        }

        public void onSuccess(Set<PackageKey> pkgNames) {
        }
    }

}
