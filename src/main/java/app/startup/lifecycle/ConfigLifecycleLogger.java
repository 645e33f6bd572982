/*
 * Logs the remote-config-ready and refreshed callbacks at info level; other lifecycle events fall
 * through to the adapter's empty bodies.
 */
package app.startup.lifecycle;

import android.app.Application;

import app.core.Logger;

public class ConfigLifecycleLogger extends AppLifecycleAdapter {

    public static final Logger LOG = Logger.of(ConfigLifecycleLogger.class);

    @Override
    public void onRemoteConfigReady(Application application) {
        LOG.info("==> onRemoteConfigReady");
    }

    @Override
    public void onGtmRefreshed(Application application) {
        LOG.info("==> onGtmRefreshed");
    }
}
