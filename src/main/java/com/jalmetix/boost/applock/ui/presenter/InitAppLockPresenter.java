/*
 * Loads all installed apps plus a set of suggested ones for first-time lock setup through an
 * AppSuggestionLoadTask, and forwards the lists or an error message to the view. Every task
 * started in onStart reports through the single listener field, and detachView unhooks and cancels
 * the running task.
 */
package com.jalmetix.boost.applock.ui.presenter;

import app.applock.task.AppSuggestionLoadTask;
import app.info.PackageKey;
import app.applock.ui.contract.AppLockListView;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;
import app.ui.mvp.base.MvpView;

import java.util.List;
import java.util.Set;

public class InitAppLockPresenter extends BasePresenter<AppLockListView> implements MvpView {

    public AppSuggestionLoadTask loadTask;
    /**
     * Both callbacks check the view for null because the task can finish after the view has
     * detached.
     */
    public AppSuggestionLoadTask.Listener listener = new AppSuggestionLoadTask.Listener() {

        @Override
        public void onError(String error) {
            AppLockListView view = InitAppLockPresenter.this.view;
            if (view == null) {
                return;
            }

            view.showMessage(error);
        }

        @Override
        public void onResult(List<PackageKey> allApps, Set<PackageKey> suggestedApps) {
            AppLockListView view = InitAppLockPresenter.this.view;
            if (view == null) {
                return;
            }

            view.showAppLists(allApps, suggestedApps);
        }
    };

    @Override
    public void detachView() {
        if (loadTask != null) {
            // The listener is cleared before cancelling, so a result or error that arrives late is
            // dropped.
            loadTask.listener = null;
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onStart() {
        AppLockListView view = this.view;
        if (view == null) {
            return;
        }

        // The task gets the view's context. TaskExecutor starts it with an empty parameter array.
        loadTask = new AppSuggestionLoadTask(view.getContext());
        loadTask.listener = listener;
        TaskExecutor.execute(loadTask, new Void[0]);
    }
}
