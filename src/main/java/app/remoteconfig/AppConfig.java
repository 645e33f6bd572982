package app.remoteconfig;

import android.content.Context;

import app.core.Logger;

/**
 * The set-up of the remote config for this app: its settings (region, app id, bundled default
 * config, channel) and the client parameters sent with every fetch. {@link AppConfigHost} hands
 * both to {@link RemoteConfig}.
 */
public class AppConfig {

    public static final Logger logger = Logger.forClass(AppConfig.class);

    public final ConfigMeta settings;

    /** Parameters of this client; set before the config is initialised. */
    public ConfigParams params;

    public AppConfig(ConfigMeta settings) {
        this.settings = settings;
    }

    public static class ConfigMeta {
        public final String region;
        public final String appId;
        /** Raw resource of the config bundled with the app, 0 for none. */
        public final int defaultConfigResId;
        public final String channel;

        public ConfigMeta(String region, String appId, int defaultConfigResId, String channel) {
            this.region = region;
            this.appId = appId;
            this.defaultConfigResId = defaultConfigResId;
            this.channel = channel;
        }
    }

    /**
     * The host that {@link RemoteConfig} reads the set-up from. The client parameters take the
     * app id as their product.
     */
    public class AppConfigHost implements RemoteConfig.ConfigHost {
        public final AppConfig outer = AppConfig.this;
        public final Context context;

        public AppConfigHost(Context context) {
            this.context = context;
            if (params != null) {
                params.productCode = settings.appId;
                params.productName = settings.appId;
            }
        }
    }
}
