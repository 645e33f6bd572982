/*
 * Runs memory scans for the scan screen. onBoostComplete cancels any scan in progress, then starts
 * a ScanMemoryTask on TaskExecutor with the shared scanCallback, so only one scan is tracked at a
 * time. cancelTasks clears the callback before cancelling, so a stopped scan reports nothing.
 */
package com.jalmetix.boost.braviro.ui.presenter;

import app.boost.core.braviro.monitor.task.ScanMemoryTask;
import braviro.ui.contract.BoostStateView;
import braviro.ui.contract.FinishView;
import app.core.Logger;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;

public class ScanMemoryPresenter extends BasePresenter<BoostStateView> implements FinishView {
    public static final Logger LOG = Logger.createLogger(ScanMemoryPresenter.class);

    public ScanMemoryTask scanTask;

    /**
     * The scan task reaches this presenter's view through the callback.
     */
    public class ScanTaskCallback implements ScanMemoryTask.ScanCallback {
        public final ScanMemoryPresenter presenter = ScanMemoryPresenter.this;
    }

    public final ScanMemoryTask.ScanCallback scanCallback = new ScanTaskCallback();

    @Override
    public void onBoostComplete() {
        BoostStateView view = this.view;
        if (view == null) {
            return;
        }

        // onBoostComplete is called again from the activity's onStart and onActivityResult;
        // cancelling first stops an older scan from reporting after the new one starts.
        cancelTasks();
        scanTask = new ScanMemoryTask(view.getContext());
        scanTask.callback = scanCallback;
        TaskExecutor.execute(scanTask);
    }

    @Override
    public void cancelTasks() {
        if (scanTask != null) {
            scanTask.callback = null;
            scanTask.cancel(true);
            scanTask = null;
        }
    }

}
