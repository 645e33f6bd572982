/*
 * Foreground helper that gives BaseForegroundService the running AppLockMonitorService instance
 * and a fixed notification id.
 */
package com.jalmetix.boost.applock.service;

import android.app.Service;

import app.util.BaseForegroundService;

public class AppLockMonitorHelperService extends BaseForegroundService {

    @Override
    public Service getService() {
        return AppLockMonitorService.instance;
    }

    @Override
    public int getNotificationId() {
        return 180731;
    }
}
