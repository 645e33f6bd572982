/*
 * A long-running service that records itself in a static field while alive and, on legacy Android,
 * also starts MainHelperService.
 */
package com.jalmetix.boost.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.util2.ReminderUtils;

public class MainService extends Service {

    public static MainService instance;

    @Override
    public void onCreate() {
        super.onCreate();

        // MainHelperService.getService reads this field, so it is null before onCreate and after
        // onDestroy.
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ReminderUtils.isLegacyAndroid()) {
            startService(new Intent(this, MainHelperService.class));
        }
        // START_STICKY asks the system to recreate the service after it has been killed.
        return Service.START_STICKY;
    }
}
