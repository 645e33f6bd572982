/*
 * Reads the is_dark_mode_enabled flag from the preference store named secure_browser, passing
 * false as the default.
 */
package app.browser.storage;

import android.content.Context;

import app.core.Preferences;

public class ObleBexPrefs {

    public static final Preferences prefs = new Preferences("secure_browser");

    public static boolean isDarkModeEnabled(Context context) {
        boolean enabled = prefs.getBoolean(context, "is_dark_mode_enabled", false);
        return enabled;
    }
}
