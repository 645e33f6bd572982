package app.remoteconfig;

import app.core.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads config values with placeholders replaced, caching what it resolved. It is set up by
 * {@link RemoteConfigInitializer} once the config is ready and reloaded when it is refreshed.
 */
public class BaseConfigController {

    public static final Logger logger = Logger.forClass(BaseConfigController.class);

    /** Size of the value cache. */
    public int cacheConfig = 100;

    public ConfigParams params;
    public ConfigValues values;
    public PlaceholderResolver placeholderResolver;
    public ConfigValueCache valueCache;
    public ConditionEvaluator conditionEvaluator;
    public ValueResolver valueResolver;
    public volatile boolean initialized;

    /** The config key of an app key. */
    public String toConfigKey(String key) {
        return key;
    }

    /** Drops the resolved values, so they are read again from the refreshed config. */
    public void reload() {
        if (valueCache != null) {
            valueCache.clear();
        }
    }

    public String getString(String key, String defaultValue) {
        if (!initialized || values == null) {
            return defaultValue;
        }
        Object cached = valueCache != null ? valueCache.get(key) : null;
        if (cached instanceof String) {
            return (String) cached;
        }
        String value = values.getString(key);
        if (value == null) {
            return defaultValue;
        }
        String resolved = valueResolver != null ? valueResolver.resolve(value) : value;
        if (valueCache != null) {
            valueCache.put(key, resolved);
        }
        return resolved;
    }

    public String[] getStringArray(String key, String[] defaultValue) {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            JSONArray array = new JSONArray(value);
            String[] result = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                result[i] = array.optString(i);
            }
            return result;
        } catch (JSONException e) {
            logger.warn("Not a JSON array: " + key);
            return defaultValue;
        }
    }

    public ConfigObject getConfigObject(String key, ConfigObject defaultValue) {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return new ConfigObject(new JSONObject(value));
        } catch (JSONException e) {
            logger.warn("Not a JSON object: " + key);
            return defaultValue;
        }
    }

    /**
     * Follows the names of path from index start down the nested objects; the value found, or
     * null when a name is missing.
     */
    public Object getValueAtPath(ConfigObject object, String[] path, int start) {
        Object current = object.json;
        for (int i = start; i < path.length; i++) {
            if (!(current instanceof JSONObject)) {
                return null;
            }
            current = ((JSONObject) current).opt(path[i]);
        }
        return current;
    }
}
