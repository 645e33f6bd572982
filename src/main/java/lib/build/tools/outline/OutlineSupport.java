package lib.build.tools.outline;

import app.core.Logger;

/**
 * Builds a log message from a prefix and a value and writes it to a logger.
 */
public class OutlineSupport {

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder(prefix);
    }

    /**
     * Appends the value to the builder and logs the whole message at debug level.
     */
    public static void appendAndLog(StringBuilder builder, String value, Logger logger) {
        builder.append(value);
        logger.debug(builder.toString());
    }
}
