package app.remoteconfig;

/**
 * Switches of the remote config itself ("com_..." keys), read straight from the loaded config.
 */
public class RemoteConfigManager {

    public static volatile RemoteConfigManager instance;

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    /** False while the config is not loaded or has no such key. */
    public boolean getBoolean(String key) {
        if (!RemoteConfig.isInited()) {
            return false;
        }
        return RemoteConfig.configJson.optBoolean(RemoteConfig.resolveKey(key), false);
    }
}
