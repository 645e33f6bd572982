/*
 * Reads charge-monitor settings from the "charge_monitor" preference store, each getter passing
 * its own key and a default measured in milliseconds.
 */
package app.charge.monitor;

import android.content.Context;

import app.core.Preferences;

public class BatteryPrefs {

    public static final Preferences prefs = new Preferences("charge_monitor");

    public static long getLanriLorInterval(Context context) {
        return prefs.getLong(context, "charge_monitor_interval", 60 * 1000);
    }

    public static long getDoNotDisturbBeginTime(Context context) {
        // Default is 23 hours in milliseconds: (23 * 60) * 60 * 1000 = 82,800,000.
        long defaultTime = (23 * 60 + 0) * 60 * 1000;
        return prefs.getLong(context, "do_not_disturb_begin_time", defaultTime);
    }

    public static long getDoNotDisturbEndTime(Context context) {
        // Default is 7 hours in milliseconds: (7 * 60) * 60 * 1000 = 25,200,000.
        long defaultTime = (7 * 60 + 0) * 60 * 1000;
        return prefs.getLong(context, "do_not_disturb_end_time", defaultTime);
    }

    public static long getShowChargeReportInterval(Context context) {
        return prefs.getLong(context, "show_charge_report_interval", 15 * 60 * 1000);
    }

}
