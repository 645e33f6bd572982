/*
 * Remote-config callback given to DefaultConfigDataSource; it only keeps the helper that created
 * it.
 */
package app.startup.helper;

import app.kit.base.remoteconfig.RemoteConfigCallback;

public class InitHelperCallback implements RemoteConfigCallback {

    public final AppInitializationHelper helper;

    public InitHelperCallback(AppInitializationHelper helper) {
        this.helper = helper;
    }
}
