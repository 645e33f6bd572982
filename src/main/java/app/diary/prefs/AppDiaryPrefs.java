/*
 * Reads the daily-report settings from the "app_diary" preference store: reporting is on unless
 * stored otherwise, and the report time defaults to "20:00".
 */
package app.diary.prefs;

import android.content.Context;

import app.core.Preferences;

public class AppDiaryPrefs {

    public static final Preferences PREFS = new Preferences("app_diary");

    public static boolean isDailyReportEnabled(Context context) {
        return PREFS.getBoolean(context, "daily_report_enabled", true);
    }

    public static String getDailyReportTime(Context context) {
        return PREFS.getString(context, "daily_report_time", "20:00");
    }

}
