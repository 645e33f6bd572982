/*
 * Supplies BaseForegroundService with the live MainService instance, which is null when none
 * exists, and a fixed notification id.
 */
package com.jalmetix.boost.main.service;

import android.app.Service;

import app.util.BaseForegroundService;

public class MainHelperService extends BaseForegroundService {

    @Override
    public Service getService() {
        return MainService.instance;
    }

    @Override
    public int getNotificationId() {
        return 180710;
    }
}
