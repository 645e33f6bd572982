/*
 * Reads the toolbar settings from the "toolbar" preferences store.
 */
package app.toolbar.prefs;

import android.content.Context;

import app.core.Preferences;

public class ToolbarPrefs {
    public static final Preferences prefs = new Preferences("toolbar");


    /**
     * The toolbar counts as enabled unless it was turned off: a missing value reads as true.
     */
    public static boolean isToolbarEnabled(Context context) {
        return prefs.getBoolean(context, "notification_toolbar_enabled", true);
    }

    /**
     * The style is 1 when it was never set.
     */
    public static int getToolbarStyle(Context context) {
        return prefs.getInt(context, "notification_toolbar_style", 1);
    }
}
