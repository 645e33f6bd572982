/*
 * Reads the stored flag for hiding the floating window, which defaults to false when it was never
 * set.
 */
package app.batterysaver;

import android.content.Context;

import app.core.Preferences;

public class BatterySaverPrefs {

    public static final Preferences prefs = new Preferences("battery_saver");

    public static boolean isFloatingWindowHidden(Context context) {
        return prefs.getBoolean(context, "hide_floating_window_enabled", false);
    }

}
