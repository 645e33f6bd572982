package app.util.strings.format;

/**
 * Text helpers of the device status screen.
 */
public class StringUtils {

    /**
     * Appends the value and its unit to the builder and returns the text, e.g. 36 and "℃" give
     * "36℃".
     */
    public static String formatWithUnit(StringBuilder builder, int value, String unit) {
        return builder.append(value).append(unit).toString();
    }
}
