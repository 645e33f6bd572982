/*
 * Reads and writes a per-group always-denied flag, stored as a boolean under choose_always_denied_
 * plus the group key in the runtime_permission preferences.
 */
package app.runtimepermission;

import android.content.Context;

import app.core.Preferences;
import app.runtimepermission.model.PermissionGroup;

public class RuntimePermissionPrefs {

    public static final Preferences prefs = new Preferences("runtime_permission");

    public static boolean isAlwaysDenied(Context context, PermissionGroup group, boolean defaultValue) {
        return prefs.getBoolean(context, "choose_always_denied_"+group.key, defaultValue);
    }

    public static boolean setAlwaysDenied(Context context, PermissionGroup group, boolean alwaysDenied) {
        return prefs.putBoolean(context, "choose_always_denied_"+group.key, alwaysDenied);
    }
}
