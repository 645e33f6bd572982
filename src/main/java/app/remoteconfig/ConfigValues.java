package app.remoteconfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Raw values of the config by key.
 */
public abstract class ConfigValues {

    public abstract long getLong(String key);

    /** The value as text, or null when there is none. */
    public abstract String getString(String key);

    /**
     * A value that holds a JSON object, as a map of its members as text. Empty when the value is
     * missing or not an object.
     */
    public Map<String, String> getStringMap(String key) {
        Map<String, String> map = new HashMap<>();
        String value = getString(key);
        if (value == null) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(value);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                map.put(name, json.optString(name));
            }
        } catch (JSONException e) {
            RemoteConfig.logger.warn("Not a JSON object: " + key);
        }
        return map;
    }
}
