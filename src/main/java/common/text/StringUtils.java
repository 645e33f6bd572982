package common.text;

import android.content.Context;
import android.content.Intent;

import app.core.Logger;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListAdapter;

import java.io.File;
import java.util.List;

/**
 * Small helpers that build message texts and write them to a {@link Logger}, plus starting an
 * activity by its class and filling a ThinkList.
 */
public class StringUtils {

    // ---- building ----

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder().append(start);
    }

    public static StringBuilder newBuilder(Object first, Object second, Object third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    public static StringBuilder newStringBuilder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder builder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return newBuilder(start);
    }

    public static StringBuilder buildMessage(String start) {
        return newBuilder(start);
    }

    public static StringBuilder concatBuilder(Object first, Object second, Object third) {
        return newBuilder(first, second, third);
    }

    public static String concat(Object first, Object second) {
        return new StringBuilder().append(first).append(second).toString();
    }

    public static String concat(StringBuilder builder, Object first, Object second) {
        return builder.append(first).append(second).toString();
    }

    public static String buildString(StringBuilder builder, Object first, Object second) {
        return builder.append(first).append(second).toString();
    }

    /** url + separator + fragment, e.g. "page.html" + "#" + "anchor". */
    public static String appendFragment(String url, String separator, String fragment) {
        return url + separator + fragment;
    }

    // ---- logging: message + value ----

    public static void logConcat(String message, Object value, Logger logger) {
        logger.debug(message + value);
    }

    public static void logConcatInt(String message, int value, Logger logger) {
        logger.debug(message + value);
    }

    public static void logConcatCount(String message, int count, Logger logger) {
        logger.debug(message + count);
    }

    public static void logJoined(String message, Object value, Logger logger) {
        logger.debug(message + value);
    }

    public static void logMessage(String message, Object value, Logger logger) {
        logger.debug(message + value);
    }

    public static void logValue(String message, Object value, Logger logger) {
        logger.debug(message + value);
    }

    public static void logWithValue(String message, Object value, Logger logger) {
        logger.debug(message + value);
    }

    public static void concatAndLog(String message, Object value, Logger logger) {
        logger.debug(message + value);
    }

    public static void logDebug(String message, Object value, Logger logger) {
        logger.debug(message + value);
    }

    public static void logInfo(String message, Object value, Logger logger) {
        logger.info(message + value);
    }

    public static void logWarn(String message, Object value, Logger logger) {
        logger.warn(message + value);
    }

    public static void logWarning(String message, Object value, Logger logger) {
        logger.warn(message + value);
    }

    public static void logError(String message, Object value, Logger logger) {
        logger.error(message + value);
    }

    /** Logs a failure about a path. */
    public static void logStringMessage(String message, String path, Logger logger) {
        logger.error(message + path);
    }

    // ---- logging: started builder + value ----

    public static void logBuilder(StringBuilder builder, Object value, Logger logger) {
        logger.debug(builder.append(value).toString());
    }

    public static void appendAndLog(StringBuilder builder, Object value, Logger logger) {
        logger.debug(builder.append(value).toString());
    }

    /** Logs a failure whose message ends with the value. */
    public static void logAppendedMessage(StringBuilder builder, Object value, Logger logger) {
        logger.error(builder.append(value).toString());
    }

    /** Logs a failure about a file: the message ends with the file. */
    public static void logFileMessage(File file, StringBuilder builder, Logger logger) {
        logger.error(builder.append(file).toString());
    }

    // ---- activities ----

    public static void startActivity(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    // ---- lists ----

    /** Shows the items (ThinkItemView rows) in the ThinkList. */
    @SuppressWarnings("unchecked")
    public static void bindItems(List items, ThinkList thinkList) {
        thinkList.setAdapter(new ThinkListAdapter(items));
    }
}
