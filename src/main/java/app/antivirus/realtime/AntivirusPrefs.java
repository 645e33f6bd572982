/*
 * Static accessors over one Preferences store named "antivirus". They hold a realtime-monitor flag
 * that defaults to off and a last-clean timestamp that reads 0 when never written.
 * UpgradedAppChecker also uses PREFS directly for its own upgrade counter key.
 */
package app.antivirus.realtime;

import android.content.Context;

import app.core.Preferences;

public class AntivirusPrefs {
    public static final Preferences PREFS = new Preferences("antivirus");


    public static boolean isRealtimeMonitorEnabled(Context context) {
        return PREFS.getBoolean(context, "is_realtime_monitor_enabled", false);
    }

    public static void setRealtimeMonitorEnabled(Context context, boolean enabled) {
        PREFS.setBoolean(context, "is_realtime_monitor_enabled", enabled);
    }

    public static long getLastCleanThreatsTime(Context appContext) {
        return PREFS.getLong(appContext, "last_clean_threats_time", 0L);
    }
}
