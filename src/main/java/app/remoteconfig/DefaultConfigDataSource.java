package app.remoteconfig;

import app.kit.base.remoteconfig.RemoteConfigCallback;

/**
 * The data source of the app: the config manager, the client parameters and the callback told
 * when the config is ready or refreshed.
 */
public class DefaultConfigDataSource implements ConfigDataSource {

    public final ConfigManager configManager;
    public final ConfigParams params;
    public final RemoteConfigCallback callback;

    public DefaultConfigDataSource(ConfigManager configManager, ConfigParams params, RemoteConfigCallback callback) {
        this.configManager = configManager;
        this.params = params;
        this.callback = callback;
    }
}
