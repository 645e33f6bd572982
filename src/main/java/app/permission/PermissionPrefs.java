/*
 * Persists per-permission checked flags in the permission_lib preference store.
 */
package app.permission;

import android.content.Context;

import app.core.Preferences;

public class PermissionPrefs {

    public static final Preferences preferences = new Preferences("permission_lib");

    /**
     * The key is the prefix plus the id, so id 5 reads permission_checked5. defaultValue applies
     * when that key is unset.
     */
    public static boolean isPermissionChecked(Context context, int permissionId, boolean defaultValue) {
        return preferences.getBoolean(
                context,
                "permission_checked" + permissionId,
                defaultValue);
    }

    public static boolean setPermissionChecked(Context context, int permissionId, boolean checked) {
        return preferences.putBoolean(context, "permission_checked" + permissionId, checked);
    }
}
