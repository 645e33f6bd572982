package app.remoteconfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Conditional config values. A value "Key" may have a list "Key_Conditions" of objects
 * {"condition": "name==value", "value": ...}; the first entry whose condition holds gives the
 * value. Names are looked up in the variables, then "region" in the client facts.
 */
public class ExpressionEvaluator {

    public interface KeySource {
        boolean hasKey(String key, boolean ignoreCase);

        JSONArray getArray(String key);
    }

    public final AppInfo appInfo;
    public Map<String, String> variables;
    public KeySource keySource;

    public ExpressionEvaluator(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /** The key of the condition list of the value, or null when it has none. */
    public String resolveKey(AppNameStore store) {
        if (keySource == null) {
            return null;
        }
        String key = store.getName() + "_Conditions";
        return keySource.hasKey(key, false) ? key : null;
    }

    /** The value of the first entry whose condition holds, or null. */
    public Object evaluate(String conditionsKey, EvaluationContext context) {
        JSONArray entries = keySource == null ? null : keySource.getArray(conditionsKey);
        if (entries == null) {
            return null;
        }
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry != null && context.isTrue(entry.optString("condition", null))) {
                return entry.opt("value");
            }
        }
        return null;
    }

    public String valueOf(String name) {
        if (variables != null && variables.containsKey(name)) {
            return variables.get(name);
        }
        if ("region".equals(name) && appInfo != null) {
            return appInfo.region;
        }
        return null;
    }
}
