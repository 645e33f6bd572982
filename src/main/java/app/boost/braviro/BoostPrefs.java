/*
 * Stores the time of the latest phone boost as a long under a fixed key in the "phone_boost"
 * Preferences store.
 */
package app.boost.braviro;

import android.content.Context;

import app.core.Preferences;

public class BoostPrefs {
    public static final Preferences prefs = new Preferences("phone_boost");

    // Save the latest boost time
    public static boolean saveLastBoostTime(Context context, long time) {
        return prefs.putLong(context, "last_phone_boost_time", time);
    }
}
