/*
 * Lifecycle listener with empty pre-init and config-ready overrides; it handles no event.
 */
package app.startup.lifecycle;

import android.app.Application;

public class RemoteConfigLifecycle extends AppLifecycleAdapter {

    @Override
    public void onPreInit(Application application) {

    }

    @Override
    public void onRemoteConfigReady(Application application) {
    }
}
