/*
 * Turns off the disguise lock for one app on a background thread. On success it posts a
 * DisableCallback to the presenter's handler, so the view update runs on the handler's thread.
 */
package com.jalmetix.boost.applock.ui.presenter;

import com.jalmetix.boost.applock.config.ConfigChangeController;

import app.applock.core.AppLockManager;
import app.info.AppEntry;

public class DisableTask implements Runnable {

    public final DisguiseLockPresenter presenter;
    public final AppEntry appEntry;

    public DisableTask(DisguiseLockPresenter presenter, AppEntry appEntry) {
        this.presenter = presenter;
        this.appEntry = appEntry;
    }

    @Override
    public void run() {
        AppLockManager appLockManager = presenter.appLockManager;
        boolean result = false;
        // Only a positive count of updated rows counts as success, and only then is config change
        // 13 sent. If zero rows changed, only an error is logged and the view stays as it was.
        if (appLockManager.dbHelper.updateDisguiseLock(new AppEntry(appEntry.packageName, false)) > 0) {
            ConfigChangeController.notifyConfigChanged(appLockManager.appContext, 13);
            result = true;
        }

        if (result) {
            presenter.handler.post(new DisableCallback(this));
        } else {
            DisguiseLockPresenter.LOG.error("Disguise lock app failed");
        }
    }
}
