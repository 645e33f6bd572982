/*
 * Looks up values in a remote-config JSONObject for the current device language and app region,
 * and can use condition expressions when a remote flag allows them. resolveValue first asks the
 * shared ExpressionEvaluator for an expression built from the requested keys and evaluates it.
 * When that yields nothing, it falls back to the best-matching plain or localized key found in the
 * JSON. getValue, getSection and getString are thin typed wrappers over resolveValue, and each
 * ConfigSection created here keeps this reader so nested objects get the same lookups.
 */
package app.remoteconfig;

import android.text.TextUtils;

import app.core.Logger;
import app.util4.DensityUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigReader {

    public ExpressionEvaluator expressionEvaluator;
    public ConfigValueParser valueParser;
    /**
     * Lower-cased language of the locale read once at construction, so a later locale change is
     * not seen by this reader.
     */
    public String language;
    public AppInfo appInfo;

    public ConfigReader(ConfigValueParser valueParser, AppInfo appInfo, Map<String, String> expressionVars) {
        Logger.create("ThJSONObjectReader");
        this.appInfo = appInfo;
        this.valueParser = valueParser;
        this.language = DensityUtils.getLocale().getLanguage().toLowerCase();
        // One evaluator serves every lookup made through this reader, and the caller's variable
        // map is attached to it as the same object, not a copy.
        this.expressionEvaluator = new ExpressionEvaluator(this.appInfo);
        this.expressionEvaluator.variables = expressionVars;
    }

    public Object getValue(JSONObject json, String key) {
        return resolveValue(json, new String[]{key});
    }

    /**
     * Returns null for a null object, or when neither the condition path nor the key search finds
     * a value; keys is handed as a whole to the key stores.
     */
    public Object resolveValue(JSONObject json, String[] keys) {
        if (json == null) {
            return null;
        }
        Object value = null;
        // The condition path runs only while the remote flag com_ConditionEnabled is on.
        if (RemoteConfigManager.getInstance().getBoolean("com_ConditionEnabled")) {
            // The evaluator's key source is replaced on each call so expression resolution checks
            // keys and arrays of this json; it keeps pointing at the last object looked up, and
            // ignoreCase is not used because json.has is case-sensitive.
            this.expressionEvaluator.keySource = new ExpressionEvaluator.KeySource() {
                @Override
                public boolean hasKey(String key, boolean ignoreCase) {
                    return json.has(key);
                }

                @Override
                public JSONArray getArray(String key) {
                    return json.optJSONArray(key);
                }
            };
            String expression = this.expressionEvaluator.resolveKey(new AppNameStore(null, keys, null));
            if (!TextUtils.isEmpty(expression)) {
                ExpressionEvaluator evaluator = this.expressionEvaluator;
                value = evaluator.evaluate(expression, new EvaluationContext(evaluator));
            }
        }
        // Also reached when an expression evaluates to null, so a condition that gives no value
        // falls back to direct key lookup.
        if (value == null) {
            AppNameStore joinedKey;
            // Plain keys are used only when the global postfix-disabled flag is on and this object
            // does not opt back in with a true LanguageRegionPostfixEnabled field; otherwise
            // language and region join the key search.
            if (RemoteConfigManager.getInstance().getBoolean("com_LanguageRegionPostfixDisabled") && !json.optBoolean("LanguageRegionPostfixEnabled")) {
                joinedKey = new AppNameStore(null, keys);
            } else {
                joinedKey = new LocalizedNameStore(null, keys, this.language, this.appInfo.region);
            }
            String bestKey = AppLabelCache.findBestKey(joinedKey, new AppLabelCache.KeyChecker() {
                @Override
                public boolean hasKey(String key, boolean ignoreCase) {
                    return json.has(key);
                }
            }, false, false);
            // A null or empty best key means no candidate exists in this object, leaving value
            // null.
            if (!TextUtils.isEmpty(bestKey)) {
                value = json.opt(bestKey);
            }
        }
        return value;
    }

    public ConfigSection getSection(JSONObject json, String key) {
        JSONObject jsonObject = null;
        Object value = getValue(json, key);
        if (value instanceof JSONObject) {
            jsonObject = (JSONObject) value;
        }
        if (jsonObject == null) {
            return null;
        }
        return new ConfigSection(jsonObject, this);
    }

    /**
     * Non-string values are turned into text, so a number 5 gives "5" and a JSON null gives
     * "null"; only a missing value yields defaultValue.
     */
    public String getString(JSONObject json, String key, String defaultValue) {
        String stringValue = null;
        Object value = getValue(json, key);
        if (value instanceof String) {
            return (String) value;
        }
        if (value != null) {
            stringValue = String.valueOf(value);
        }
        return stringValue != null ? stringValue : defaultValue;
    }
}
