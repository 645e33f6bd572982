package app.torrenor;

import android.content.Context;

import app.core.Preferences;

/**
 * Auto boost preferences. The enable key is also read by TorreNorManager.
 */
public class TorreNorSettings {
    public static final Preferences prefs = new Preferences("auto_boost");

    public static void setTorreNorEnabled(Context context, boolean enabled) {
        prefs.putBoolean(context, "auto_boost_enable", enabled);
    }
}
