package support.text;

import app.core.Logger;

/**
 * Log message helpers of the antivirus scanner.
 */
public class StringUtils {

    public static StringBuilder messageBuilder(String start) {
        return new StringBuilder(start);
    }

    public static void logConcat(String prefix, String value, Logger logger) {
        logger.info(prefix + value);
    }
}
