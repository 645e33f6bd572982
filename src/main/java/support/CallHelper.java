package support;

import android.content.Context;
import android.content.Intent;

import app.core.Logger;

/**
 * Small helpers of the permission guides: starting a guide screen by its class, and logging a
 * message with a value.
 */
public class CallHelper {

    public static void startActivity(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    public static void logWithValue(String message, int value, Logger logger) {
        logger.warn(message + value);
    }
}
