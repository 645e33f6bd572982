/*
 * Static accessors over a Preferences store named notification_clean, with one key per method. The
 * info hash is empty until TelsaRaRepository's constructor stores a generated one, and debug mode
 * reads as false until it is set.
 */
package app.telsara.data;

import android.content.Context;

import app.core.Preferences;

public class TelsaRaPrefs {
    public static final Preferences PREFS = new Preferences("notification_clean");

    public static String getInfoOpenSuccessHash(Context context) {
        return PREFS.getString(context, "info_open_success_hash", "");
    }

    /**
     * Returns whatever Preferences.setBoolean reports.
     */
    public static boolean setDebugEnabled(Context context, boolean enable) {
        return PREFS.setBoolean(context, "nc_debug_enabled", enable);
    }

    public static boolean setShouldAutoGuideTelsaRa(Context context, boolean enable) {
        return PREFS.setBoolean(context, "should_auto_guide_notification_clean", enable);
    }

    public static boolean setShowOpenSuccessInList(Context context, boolean enable) {
        return PREFS.setBoolean(context, "show_open_success_in_list", enable);
    }
    public static boolean isDebugEnabled(Context context){
        return PREFS.getBoolean(context, "nc_debug_enabled", false);
    }
}
