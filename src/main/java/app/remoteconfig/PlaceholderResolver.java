package app.remoteconfig;

import java.util.Map;

/**
 * Replaces the placeholders of config values ("com_Placeholders": name to text) in a value.
 * Overrides, when set, win over the configured placeholders.
 */
public class PlaceholderResolver {

    public final String productCode;
    public Map<String, String> placeholders;
    public Map<String, String> overrides;

    public PlaceholderResolver(String productCode) {
        this.productCode = productCode;
    }

    public String resolve(String value) {
        if (value == null) {
            return null;
        }
        String result = replace(value, overrides);
        return replace(result, placeholders);
    }

    private static String replace(String value, Map<String, String> map) {
        if (map == null) {
            return value;
        }
        String result = value;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey() != null && !entry.getKey().isEmpty() && entry.getValue() != null) {
                result = result.replace(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
