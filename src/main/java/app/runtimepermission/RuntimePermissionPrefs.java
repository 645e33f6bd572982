package app.runtimepermission;

import android.content.Context;

import app.core.Preferences;
import app.common.core.runtimepermission.model.PermissionGroup;

public class RuntimePermissionPrefs {

    public static final Preferences prefs = new Preferences("runtime_permission");

    public static boolean isAlwaysDenied(Context context, PermissionGroup group, boolean defaultValue) {
        return prefs.getBoolean(context, "choose_always_denied_"+group.key, defaultValue);
    }
}
