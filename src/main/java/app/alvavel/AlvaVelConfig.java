/*
 * Holds a static preference store and reads its show_debug_info flag, which is false when the flag
 * is unset.
 */
package app.alvavel;

import android.content.Context;

import app.core.Preferences;

public class AlvaVelConfig {
    public static final Preferences config = new Preferences("similar_photo");

    public static boolean isShowDebugInfo(Context context) {
        return config.getBoolean(context, "show_debug_info", false);
    }
}
