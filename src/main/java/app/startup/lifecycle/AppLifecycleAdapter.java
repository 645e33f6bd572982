/*
 * No-op implementation of every AppLifecycleListener callback, so subclasses such as
 * InstallTracker override only the events they handle; a method left alone ignores its event.
 */
package app.startup.lifecycle;

import android.app.Application;

public class AppLifecycleAdapter implements AppLifecycleListener {

    @Override
    public void onAppCreated(Application application) {

    }

    @Override
    public void onFreshInstall(Application application, int firstVersionCode) {

    }

    @Override
    public void onGtmRefreshed(Application application) {

    }

    @Override
    public void onPreInit(Application application) {

    }

    @Override
    public void onRemoteConfigReady(Application application) {

    }

    @Override
    public void onVersionChanged(Application application, int lastVersionCode, int newVersionCode) {

    }
}
