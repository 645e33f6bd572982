/*
 * Exposes the shared "main" preferences store and reads its local-debug flag, false when unset.
 */
package app.startup.helper;

import android.content.Context;

import app.core.Preferences;

/**
 * 本地的调试偏好
 * */
public class LocalDebugPrefs {

    public static final Preferences PREFS = new Preferences("main");

    public static boolean isLocalDebugEnabled(Context context) {
        return PREFS.getBoolean(context, "trc_local_debug", false);
    }
}
