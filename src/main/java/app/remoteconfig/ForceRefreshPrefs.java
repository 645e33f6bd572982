package app.remoteconfig;

import android.content.Context;

import app.core.Preferences;

/**
 * Developer switches of the remote config: "force_refresh_enabled" makes the config refresh on
 * start, "test_enabled" turns on the remote config test mode.
 */
public class ForceRefreshPrefs {

    public static final Preferences PREFS = new Preferences("think_remote_config");

    /** The same preferences as {@link #PREFS}. */
    public static final Preferences prefs = PREFS;

    public static boolean isTestEnabled(Context context) {
        return PREFS.getBoolean(context, "test_enabled", false);
    }

    /**
     * The remote config runs in debug mode while its test mode is on.
     */
    public static boolean isDebugEnabled(Context context) {
        return isTestEnabled(context);
    }
}
