package lib.common.core.util;

import android.app.Activity;

import app.accessibility.PermissionGuideManager;

/**
 * Activity helpers.
 */
public class ActivityUtils {

    /**
     * Called from onStart of a screen that opened a permission guide: the user is back on the
     * screen, so the guide flow that opened the system settings page is over.
     */
    public static void onActivityStart(Activity activity) {
        PermissionGuideManager.getInstance(activity).flowStep = 0;
    }
}
