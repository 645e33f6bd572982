/*
 * Wraps a presenter RefreshTask as a Runnable; running it calls refreshList on that task's
 * presenter, so the refresh can be scheduled like any Runnable.
 */
package app.appmanager.ui.task;

import com.jalmetix.boost.appmanager.ui.presenter.AppManagerPresenter;

/**
 * 类描述：ui任务模块
 */
public class AppManagerRefreshTask implements Runnable {
    public final AppManagerPresenter.RefreshTask presenterTask;

    public AppManagerRefreshTask(AppManagerPresenter.RefreshTask presenterTask) {
        this.presenterTask = presenterTask;
    }

    @Override
    public void run() {
        presenterTask.presenter.refreshList();
    }
}
