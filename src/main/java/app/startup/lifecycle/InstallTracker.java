/*
 * Lifecycle listener that records per-install values in the shared "main" preferences: on app
 * creation a random number and an activity lifecycle dispatcher, on fresh install the install
 * time.
 */
package app.startup.lifecycle;

import android.app.Activity;
import android.app.Application;

import app.core.ActivityLifecycleDispatcher;
import app.startup.helper.LocalDebugPrefs;

import java.util.Random;

public class InstallTracker extends AppLifecycleAdapter {

    @Override
    public void onAppCreated(Application application) {
        application.getApplicationContext();
        int userRandomNumber = LocalDebugPrefs.PREFS.getInt(application, "user_random_number", -1);
        // Negative means never assigned, so a number from 0 to 99 is drawn once and reused on
        // later starts; initRemoteConfig reads it.
        if(userRandomNumber < 0) {
            userRandomNumber = new Random().nextInt(100);
            LocalDebugPrefs.PREFS.putInt(application, "user_random_number",userRandomNumber);
        }

        // Registered on every onAppCreated; its pause and resume overrides are empty.
        ActivityLifecycleDispatcher activityLifecycleDispatcher = new ActivityLifecycleDispatcher();
        activityLifecycleDispatcher.listener = new ActivityLifecycleDispatcher.EmptyLifecycleListener() {
            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }
        };
        application.registerActivityLifecycleCallbacks(activityLifecycleDispatcher);
    }

    @Override
    public void onFreshInstall(Application application, int firstVersionCode) {
        // Wall-clock milliseconds, read back as install_time in ConfigParams.
        long currentTimeMillis = System.currentTimeMillis();
        LocalDebugPrefs.PREFS.putLong(application,"install_time",currentTimeMillis);
    }
}
