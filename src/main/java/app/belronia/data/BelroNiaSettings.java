/*
 * Reads the call assistant's on/off switches from one shared Preferences store; each getter takes
 * a Context and returns the stored boolean or its default.
 */
package app.belronia.data;

import android.content.Context;

import app.core.Preferences;

public class BelroNiaSettings {
    private static final String KEY_IS_CALL_ASSISTANT_ENABLED = "is_call_assistant_enabled";
    private static final String KEY_CALL_BLOCKER_ENABLED = "call_blocker_enabled";
    private static final String KEY_CALL_IDLE_ENABLED = "call_idle_enabled";
    private static final String PREFS_CALL_ASSISTANT = "call_assistant";

    public static final Preferences prefs = new Preferences(PREFS_CALL_ASSISTANT);

    /**
     * The assistant as a whole stays off until this key has been written true.
     */
    public static boolean isBelroNiaEnabled(Context context) {
        return prefs.getBoolean(context, KEY_IS_CALL_ASSISTANT_ENABLED, false);
    }

    /**
     * Unlike the main switch, this defaults to true when no value is stored.
     */
    public static boolean isCallBlockerEnabled(Context context) {
        return prefs.getBoolean(context, KEY_CALL_BLOCKER_ENABLED, true);
    }

    public static boolean isCallIdleEnabled(Context context) {
        return prefs.getBoolean(context, KEY_CALL_IDLE_ENABLED, true);
    }
}
