/*
 * Holds the lock screen's own "lock_screen" preference store; the should-show flag reads as true
 * until something writes it.
 */
package app.lockscreen;

import android.content.Context;

import app.core.Preferences;

public class LockScreenPrefs {
    public static final Preferences prefs = new Preferences("lock_screen");

    public static boolean shouldShowLockScreen(Context context) {
        return prefs.getBoolean(context, "should_show_lock_screen", true);
    }

    public static void setShouldShowLockScreen(Context context, boolean shouldShowLockScreen) {
        prefs.putBoolean(context, "should_show_lock_screen", shouldShowLockScreen);
    }
}
