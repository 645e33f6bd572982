/*
 * Wraps one nested JSON object with the ConfigReader that produced it, so typed getters resolve
 * keys by the reader's condition and localized-key rules and convert raw values through the
 * reader's ConfigValueParser.
 */
package app.remoteconfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigSection {

    public ConfigReader reader;
    public JSONObject json;

    public ConfigSection(JSONObject json, ConfigReader reader) {
        this.json = json;
        this.reader = reader;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Numbers and booleans in the JSON are stringified by the reader first, so a JSON true
        // reaches the parser as "true".
        String strValue = reader.getString(json, key, null);
        return reader.valueParser.getBoolean(strValue, defaultValue);
    }

    /**
     * Same as getBoolean, but the whole key array goes to resolveValue as one lookup instead of a
     * single key.
     */
    public boolean getBooleanAny(String[] keys, boolean defaultValue) {
        Object value = reader.resolveValue(json, keys);
        String stringValue = null;
        if (value instanceof String) {
            stringValue = (String) value;
        } else if (value != null) {
            stringValue = String.valueOf(value);
        }
        return reader.valueParser.getBoolean(stringValue, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return reader.getString(json, key, defaultValue);
    }

    /**
     * Only a JSONArray value is parsed; a string or object under the key returns defaultValue
     * unchanged.
     */
    public String[] getStringArray(String key, String[] defaultValue) {
        Object value = reader.getValue(json, key);

        JSONArray jsonArray = null;
        if (value instanceof JSONArray) {
            jsonArray = (JSONArray) value;
        }
        if (jsonArray != null) {
            return reader.valueParser.getStringArray(jsonArray, defaultValue);
        }

        return defaultValue;
    }

    /**
     * Checks the literal key only, bypassing condition expressions and language or region
     * variants.
     */
    public boolean hasKey(String key) {
        return json.has(key);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
