package modules.boost.app.notificationclean.business.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import app.core.Logger;

/**
 * Opens the system screen where the user grants this app notification access (the notification
 * listener permission) that notification clean needs.
 */
public class NotificationAccessHelper {
    public static final Logger LOG = Logger.create(NotificationAccessHelper.class);

    /**
     * Opens the notification access settings for a result with the given request code. Returns
     * false when the device has no such settings screen.
     */
    public static boolean requestAccess(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            LOG.error("No notification access settings screen", e);
            return false;
        }
    }
}
