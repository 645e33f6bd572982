package app.remoteconfig;

import java.util.Map;
import java.util.function.Function;

/**
 * Decides the conditions of conditional config values against the client parameters. A
 * condition is "name==value"; the name is looked up in the condition placeholders first, then
 * among the client parameters (region, channel, installChannel, productCode).
 */
public class ConditionEvaluator {

    public final ConfigParams params;
    public Map<String, String> conditionPlaceholders;
    public ConditionCallback callback;

    public ConditionEvaluator(ConfigParams params) {
        this.params = params;
    }

    public boolean isTrue(String condition) {
        boolean result = holds(condition, this::valueOf);
        if (condition != null && condition.contains("==") && callback != null) {
            callback.onConditionEvaluated(condition, result);
        }
        return result;
    }

    /** Whether "name==value" holds, the name's value given by valueOf (compared without case). */
    static boolean holds(String condition, Function<String, String> valueOf) {
        if (condition == null) {
            return false;
        }
        int index = condition.indexOf("==");
        if (index < 0) {
            return false;
        }
        String actual = valueOf.apply(condition.substring(0, index).trim());
        return actual != null && actual.equalsIgnoreCase(condition.substring(index + 2).trim());
    }

    private String valueOf(String name) {
        if (conditionPlaceholders != null && conditionPlaceholders.containsKey(name)) {
            return conditionPlaceholders.get(name);
        }
        if (params == null) {
            return null;
        }
        switch (name) {
            case "region":
                return params.region;
            case "channel":
                return params.channel;
            case "installChannel":
                return params.installChannel;
            case "productCode":
                return params.productCode;
            default:
                return null;
        }
    }
}
