package app.common.core.permission;

import android.content.Context;

import app.config.JalmeTixManager;
import app.util.PermissionGuide;

/**
 * Permission steps a screen runs when it comes back to the front.
 */
public class PermissionUtils {

    /**
     * Called when a screen resumes, possibly after the user was sent to grant notification access:
     * once the access is granted, the app's notification listener service must be running, so it
     * is toggled on if the system has not bound it.
     */
    public static void processNotificationPermissionResume(Context context) {
        if (PermissionGuide.isNotificationGranted(context)) {
            JalmeTixManager.getInstance().ensureNotificationListenerRunning(context);
        }
    }
}
