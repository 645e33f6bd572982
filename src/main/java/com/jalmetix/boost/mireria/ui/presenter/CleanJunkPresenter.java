/*
 * Starts a background clean for the junk size index passed to showResult and relays the task's
 * callbacks to the attached view. showResult builds a MireRiaTask, attaches the shared listener
 * and hands the task to TaskExecutor. onDropView detaches the listener and cancels the task, so
 * its callbacks stop reaching this presenter.
 */
package com.jalmetix.boost.mireria.ui.presenter;

import app.mireria.model.JunkSizeIndex;
import app.mireria.appname.MireRiaTask;
import app.mireria.ui.contract.CleanResultView;
import app.mireria.ui.contract.JunkSizeView;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;

import java.util.Set;

public class CleanJunkPresenter extends BasePresenter<JunkSizeView> implements CleanResultView {
    public MireRiaTask task;

    public CleanJunkPresenter() {

    }

    @Override
    public void showResult(JunkSizeIndex index) {
        JunkSizeView view = this.view;
        if (view == null) {
            return;
        }

        // Replaces the field on each call, so onDropView cancels only the most recent task.
        task = new MireRiaTask(view.getContext(), index);
        // The listener is attached before execute, so any callback the task raises once it runs
        // reaches this presenter.
        task.runner = listener;
        TaskExecutor.execute(task, new Void[0]);
    }

    @Override
    public void onDropView() {
        if (task != null) {
            task.runner = null;
            task.cancel(true);
            task = null;
        }
    }

    public final MireRiaTask.CleanCallback listener = new MireRiaTask.CleanCallback() {
        @Override
        public void onCleanStart() {
            // The view runs its cleaning animation while the task works.
            JunkSizeView view = CleanJunkPresenter.this.view;
            if (view != null) {
                view.onCleanFinish();
            }
        }

        @Override
        public void onResult(long cleanedSizeInBytes) {
            // The view is null after it has been dropped, and the cleaned size is then discarded.
            JunkSizeView view = CleanJunkPresenter.this.view;
            if (view != null) {
                view.showCleanedSize(cleanedSizeInBytes);
            }
        }
    };
}
