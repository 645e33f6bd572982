package app.mireria;

import android.content.Context;

import app.core.Preferences;

/**
 * Static helpers over the "junk_clean" preference file, shared by the scan and reminder code.
 */
public class MireRiaConfig {
    public static final Preferences PREFS = new Preferences("junk_clean");

    /**
     * Retrieve the last time junk was cleaned.
     */
    public static long getLastCleanJunkTime(Context context) {
        // Returns 0 when no clean time has been stored yet.
        return PREFS.getLong(context, "last_clean_junk_time", 0L);
    }

    /**
     * Enable or disable reminders for junk cleaning.
     * @param context The application context.
     * @param enabled Whether reminders are enabled.
     */
    public static boolean setRemindCleanJunkEnabled(Context context, boolean enabled) {
        // Returns whatever Preferences.putBoolean reports for the write.
        return PREFS.putBoolean(context, "is_remind_clean_junk_enabled", enabled);
    }

    /**
     * Store the index for junk cleaning reminder size setting.
     * @param context The application context.
     * @param index The index of the size threshold.
     */
    public static boolean setRemindCleanJunkSizeIndex(Context context, int index) {
        // Stores only the index of the size threshold, not a size itself.
        return PREFS.putInt(context, "remind_clean_junk_size_index", index);
    }
}
