/*
 * Adapts RemoteConfig's static JSON to ConfigValues: getLong defaults to 0, and getString returns
 * null when no config is loaded or the test-resolved key is absent.
 */
package app.remoteconfig;

public class RemoteConfigValues extends ConfigValues {
    @Override
    public long getLong(String key) {
        return RemoteConfig.getLong(key, 0L);
    }

    @Override
    public String getString(String key) {
        boolean inited = RemoteConfig.isInited();
        String value = null;
        if (!inited) {
            RemoteConfig.logger.info("Not inited. Return default for getString. Key: " + key + ", defaultValue: null");
        } else {
            String resolvedKey = RemoteConfig.resolveKey(key);
            value = RemoteConfig.configJson.optString(resolvedKey, null);
        }
        return value;
    }
}
