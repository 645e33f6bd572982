package app.remoteconfig;

import java.util.Map;

/**
 * Turns raw config text into the value the app uses: placeholders replaced.
 */
public class ValueResolver {

    public final PlaceholderResolver placeholderResolver;
    public final ConfigParams params;
    public final Map<String, String> conditionPlaceholders;

    public ValueResolver(PlaceholderResolver placeholderResolver, ConfigParams params, Map<String, String> conditionPlaceholders) {
        this.placeholderResolver = placeholderResolver;
        this.params = params;
        this.conditionPlaceholders = conditionPlaceholders;
    }

    public String resolve(String value) {
        return placeholderResolver == null ? value : placeholderResolver.resolve(value);
    }
}
