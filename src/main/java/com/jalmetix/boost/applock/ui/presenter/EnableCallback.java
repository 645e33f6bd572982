/*
 * Runs on the presenter's handler after a disguise lock is set, and adds that app to the view's
 * selection unless the view is gone.
 */
package com.jalmetix.boost.applock.ui.presenter;

import app.applock.ui.contract.AppLockSelectionView;

public class EnableCallback implements Runnable {
    public final EnableTask enableTask ;

    public EnableCallback(EnableTask enableTask){
        this.enableTask = enableTask;
    }

    @Override
    public void run() {
        AppLockSelectionView view = (AppLockSelectionView) enableTask.presenter.view;
        if (view == null) {
            return;
        }

        view.addSelectedItem(enableTask.appEntry);
    }
}
