/*
 * Turns on the disguise lock for one app on a background thread. When a row changes, it sends
 * config change 13 and posts an EnableCallback to the presenter's handler; otherwise it only logs
 * an error.
 */
package com.jalmetix.boost.applock.ui.presenter;

import com.jalmetix.boost.applock.config.ConfigChangeController;

import app.applock.core.AppLockManager;
import app.info.AppEntry;

public class EnableTask implements Runnable {

    public final DisguiseLockPresenter presenter;
    public final AppEntry appEntry;

    public EnableTask(DisguiseLockPresenter presenter, AppEntry appEntry) {
        this.presenter = presenter;
        this.appEntry = appEntry;
    }

    @Override
    public void run() {
        AppLockManager appLockManager = presenter.appLockManager;
        boolean isSucceed = false;
        // A fresh AppEntry carrying just the package name and true is written, so no other fields
        // of the passed entry reach the database.
        if (appLockManager.dbHelper.updateDisguiseLock(new AppEntry(appEntry.packageName, true)) > 0) {
            ConfigChangeController.notifyConfigChanged(appLockManager.appContext, 13);
            isSucceed = true;
        }

        if (isSucceed) {
            presenter.handler.post(new EnableCallback(this));
        } else {
            DisguiseLockPresenter.LOG.error("Disguise lock app failed");
        }
    }
}
