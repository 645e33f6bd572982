/*
 * Runs on the presenter's handler after a disguise lock is removed, and drops that app from the
 * view's selection unless the view is gone.
 */
package com.jalmetix.boost.applock.ui.presenter;

import app.applock.ui.contract.AppLockSelectionView;

public class DisableCallback implements Runnable {

    public final DisableTask disableTask;

    public DisableCallback(DisableTask disableTask) {
        this.disableTask = disableTask;
    }

    @Override
    public void run() {
        AppLockSelectionView view = (AppLockSelectionView) disableTask.presenter.view;
        if (view == null) {
            return;
        }

        view.removeSelectedItem(disableTask.appEntry);
    }
}
