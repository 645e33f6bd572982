/*
 * Static display helpers: file sizes, temperatures, dates, relative times and durations, plus
 * dismissing a dialog by tag and opening the home screen. The relative formatters pick a phrase by
 * comparing the timestamp with now and with the start of today and of this week. Those boundaries
 * come from getTodayStart and getWeekStart and are cached in static fields for reuse across calls.
 * Date formatters that hit UnknownFormatConversionException fall back to a plain date.
 */
package app.util.datetime;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import app.StringResources;
import app.util.AppPrefs;
import app.tallarix.monitor.TemperatureConverter;
import app.core.Logger;
import app.core.SharedInstance;
import app.ui.dialog.AlertDialogFragment;
import app.util4.AppUtils;
import app.util4.DensityUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UnknownFormatConversionException;

/**
 * File: TimeUtils.java
 */
public class TimeUtils {
    public static final Logger LOG = Logger.forClass(TimeUtils.class);

    /**
     * Dismiss a dialog which tag was known.
     *
     * @param activity The hosting activity.
     * @param tag Tag to identity dialog.
     */
    public static void dismissDialog(FragmentActivity activity, String tag) {
        // The lookup result is cast before the null check, so the tag must name a DialogFragment
        // or no fragment at all.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            return;
        }

        // AlertDialogFragment dismisses through its own activity-aware method; any other dialog
        // uses dismiss, and exceptions from it are discarded.
        if (fragment instanceof AlertDialogFragment) {
            ((AlertDialogFragment)fragment).dismissSafely(activity);
        } else {
            try {
                fragment.dismiss();
            } catch (Exception ignore) {}
        }
    }

    /**
     * Format file size to string.
     *
     * @param size File size in bytes.
     * @return pair of formatted size and unit
     */
    public static androidx.core.util.Pair<String, String> formatFileSize(long size) {
        // Zero is reported as "0 KB" rather than "0 B".
        if (size == 0) {
            return new androidx.core.util.Pair<>("0", "KB");
        }
        if (size < 1024) {
            return new androidx.core.util.Pair<>(String.valueOf(size), "B");
        }

        // digitGroups is the floor of log base 1024 of the size. For 1536 it is 1, giving 'K' and
        // "1.5"; for 5,000,000 it is 2, giving 'M' and "4.8". Long.MAX_VALUE gives 6 ('E'), so the
        // charAt index stays in range.
        int digitGroups = (int) (Math.log(size) / Math.log(1024));
        String digitUnit = "" + "KMGTPE".charAt(digitGroups - 1) + "B";
        return new androidx.core.util.Pair<>(String.format(Locale.US,"%.1f",
                size / Math.pow(1024, digitGroups)), digitUnit);
    }

    public static String formatTemperature(Context context, float rawTemp) {
        // The raw value is shown as is for Celsius and converted with toFahrenheit for any other
        // unit setting.
        return AppPrefs.getTemperatureUnit(context) == TemperatureConverter.UNIT_CELSIUS
                ? context.getString(StringResources.temperature_in_c, rawTemp)
                : context.getString(StringResources.temperature_in_f,
                TemperatureConverter.toFahrenheit(rawTemp));
    }

    /**
     * Format timestamp as "MM/dd/yyyy"
     *
     * @param time The timestamp.
     * @return string
     */
    public static String formatDate(long time) {
        Date date = new Date();
        date.setTime(time);
        // Uses the device default locale, while the weekday and medium-date formats below use the
        // app locale.
        return new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(date);
    }

    /**
     * Format timestamp to relative time.
     * Will return date if time is in the future.
     *
     * @param context context
     * @param time TimeStamp
     * @return formatted string
     */
    public static String formatRelativeTime(Context context, long time) {
        long now = System.currentTimeMillis();
        long interval = Math.abs(now - time);
        String result;
        Date date = new Date(time);

        try {
            // Future times are handled first, and the minute and hour checks come before the
            // calendar checks. So a time 30 minutes ago, even if before midnight, gets minutes-ago
            // text rather than "yesterday".
            if (now < time) {
                result = formatDate(time);
            } else if (interval < DateUtils.MINUTE_IN_MILLIS) {
                result = context.getString(StringResources.just_now);
            } else if (interval < DateUtils.HOUR_IN_MILLIS) {
                CharSequence relativeTimeSpanString = DateUtils
                        .getRelativeTimeSpanString(time,
                                now,
                                DateUtils.MINUTE_IN_MILLIS,
                                DateUtils.FORMAT_ABBREV_RELATIVE);

                result = (relativeTimeSpanString != null)
                        ? relativeTimeSpanString.toString()
                        : "";
            } else {
                // Example on a Wednesday afternoon: 09:00 today gives "today", 23:00 yesterday
                // gives "yesterday", Monday gives the weekday name, and anything before Sunday
                // midnight gives the platform relative span.
                long todayStart = getTodayStart();

                if (time > todayStart) {
                    result = context.getString(StringResources.today);
                } else {
                    if (time > (todayStart - DateUtils.DAY_IN_MILLIS)) {
                        result = context.getString(StringResources.yesterday);
                    } else if (time > getWeekStart()) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE",
                                DensityUtils.getAppLocale());
                        result = dateFormat.format(date);
                    } else {
                        CharSequence relativeTimeSpanString = DateUtils
                                .getRelativeTimeSpanString(time,
                                        now,
                                        DateUtils.MINUTE_IN_MILLIS,
                                        DateUtils.FORMAT_ABBREV_RELATIVE);

                        result = (relativeTimeSpanString != null)
                                ? relativeTimeSpanString.toString()
                                : "";
                    }
                }
            }
        }
        catch (UnknownFormatConversionException ex) {
            result = formatDate(time);
        }

        return result;
    }

    /**
     * Format timestamp to relative time with clock time.
     * Will return date if time is in the future.
     * For example: "Today 18:00", "Monday 23:28", etc.
     *
     * @param context Context
     * @param time TimeStamp
     * @return formatted string
     */
    public static String formatRelativeTimeWithClock(Context context, long time) {
        // Mirrors formatRelativeTime, but appends the 24-hour clock in every branch except "just
        // now" and the under-an-hour span. That span shows the clock alone only when the platform
        // returns null.
        long now = System.currentTimeMillis();
        long interval = Math.abs(now - time);
        String result;
        Date date = new Date(time);

        // " HH:mm" part
        String clockString = new SimpleDateFormat(" HH:mm", Locale.US).format(date);

        try {
            if (now < time) {
                result = formatDate(time) + clockString;
            } else if (interval < DateUtils.MINUTE_IN_MILLIS) {
                result = context.getString(StringResources.just_now);
            } else if (interval < DateUtils.HOUR_IN_MILLIS) {
                CharSequence relativeTimeSpanString = DateUtils
                        .getRelativeTimeSpanString(time,
                                now,
                                DateUtils.MINUTE_IN_MILLIS,
                                DateUtils.FORMAT_ABBREV_RELATIVE);

                result = (relativeTimeSpanString != null)
                        ? relativeTimeSpanString.toString()
                        : clockString;
            } else {
                long todayStart = getTodayStart();

                if (time > todayStart) {
                    result = context.getString(StringResources.today) + clockString;
                } else {
                    if (time > (todayStart - DateUtils.DAY_IN_MILLIS)) {
                        result = context.getString(StringResources.yesterday) + clockString;
                    } else if (time > getWeekStart()) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE",
                                DensityUtils.getAppLocale());
                        result = dateFormat.format(date) + clockString;
                    } else {
                        CharSequence relativeTimeSpanString = DateUtils
                                .getRelativeTimeSpanString(time,
                                        now,
                                        DateUtils.MINUTE_IN_MILLIS,
                                        DateUtils.FORMAT_ABBREV_RELATIVE);
                        String timeString = (relativeTimeSpanString != null)
                                ? relativeTimeSpanString.toString()
                                : "";
                        result = timeString + clockString;
                    }
                }
            }
        }
        catch (UnknownFormatConversionException ex) {
            result = formatDate(time) + clockString;
        }

        return result;
    }

    /**
     * Format milliseconds to string like "2.3 s".
     *
     * @param milliseconds time in milliseconds
     * @return formatted text
     */
    public static String formatDuration(long milliseconds) {
        // Checked from the largest unit down with one decimal: 2300 gives "2.3 s", 90000 gives
        // "1.5 m", 5400000 gives "1.5 h".
        if (milliseconds >= DateUtils.HOUR_IN_MILLIS) {
            return String.format(Locale.US,"%.1f h", (float)milliseconds / (60 * DateUtils.MINUTE_IN_MILLIS));
        } else if (milliseconds >= DateUtils.MINUTE_IN_MILLIS) {
            return String.format(Locale.US,"%.1f m", (float)milliseconds / DateUtils.MINUTE_IN_MILLIS);
        } else if (milliseconds >= DateUtils.SECOND_IN_MILLIS) {
            return String.format(Locale.US,"%.1f s", (float)milliseconds / DateUtils.SECOND_IN_MILLIS);
        } else {
            // Anything under one second, including negative values, is printed as whole
            // milliseconds.
            return milliseconds + " ms";
        }
    }

    /**
     * Format timestamp to date&time string.
     *
     * @param context Context instance
     * @param time TimeStamp
     * @return string
     */
    public static String formatDateTime(Context context, long time) {
        long now = System.currentTimeMillis();
        String result = "";
        Date params = new Date(now);
        params.setTime(time);
        String timeString = new SimpleDateFormat(" HH:mm", Locale.US).format(params);

        try {
            if (now < time) {
                result = DateFormat.getDateInstance(DateFormat.MEDIUM, DensityUtils.getAppLocale())
                        .format(params) + timeString;
            } else {
                // Day numbers are epoch milliseconds divided by 86,400,000, so day boundaries fall
                // at UTC midnight rather than local midnight; a difference of 0 is today and 1 is
                // yesterday.
                long dayNow = now / (1000 * 60 * 60 * 24);
                long dayDate = time / (1000 * 60 * 60 * 24);

                // The time interval between date and now
                int diffDate = (int) (dayNow - dayDate);

                if (diffDate == 0) {
                    result = context.getString(StringResources.today) + timeString;
                } else if (diffDate == 1) {
                    result = context.getString(StringResources.yesterday) + timeString;
                } else {
                    // A year is counted as 364 days here
                    long yearNow = now / (1000L * 60 * 60 * 24 * 364);
                    long yearDate = time / (1000L * 60 * 60 * 24 * 364);
                    int diffYear = (int) (yearNow - yearDate);

                    if (diffYear == 0) {
                        // The two flags are distinct bits, so the sum equals a bitwise OR; the
                        // result shows month and day without the year.
                        int dateType = DateUtils.FORMAT_SHOW_DATE + DateUtils.FORMAT_NO_YEAR;
                        Locale defaultLocale = Locale.getDefault();

                        // Temporarily use the application locale as the default locale while formatting.
                        Locale.setDefault(DensityUtils.getAppLocale());
                        try {
                            result = DateUtils.formatDateTime(context, time, dateType) + timeString;
                        } finally {
                            // Restoring in finally keeps the process-wide default locale unchanged
                            // even if formatting throws.
                            Locale.setDefault(defaultLocale);
                        }
                    }
                    else {
                        result = DateFormat.getDateInstance(DateFormat.MEDIUM, DensityUtils.getAppLocale())
                                .format(params) + timeString;
                    }
                }
            }
        }
        catch (UnknownFormatConversionException ex) {
            LOG.warn(ex.getMessage());
            result = DateFormat.getDateInstance(DateFormat.MEDIUM, DensityUtils.getAppLocale())
                    .format(params) + timeString;
        }
        return result;
    }

    /**
     * Zero means not yet computed. The value is local midnight in milliseconds and is shared by
     * all callers.
     */
    public static long cachedTodayStart = 0;

    public static long getTodayStart() {
        long now = System.currentTimeMillis();
        // The cached midnight is reused only while now lies strictly within the following 24
        // hours; once the day rolls over, it is recomputed.
        if (cachedTodayStart > 0 && now > cachedTodayStart &&
                now < (cachedTodayStart + DateUtils.DAY_IN_MILLIS)) {
            return cachedTodayStart;
        }

        Calendar dateCalendar = Calendar.getInstance();
        Date nowDate = new Date(now);
        dateCalendar.setTime(nowDate);
        // Clearing the hour, minute, second and millisecond fields in the default time zone gives
        // local midnight of the current day.
        dateCalendar.set(Calendar.HOUR_OF_DAY, 0);
        dateCalendar.set(Calendar.MINUTE, 0);
        dateCalendar.set(Calendar.SECOND, 0);
        dateCalendar.set(Calendar.MILLISECOND, 0);
        cachedTodayStart = dateCalendar.getTime().getTime();
        return cachedTodayStart;
    }

    public static long cachedWeekStart = 0;

    /**
     * Get the timestamp of this week's beginning.
     *
     * @return The timestamp of this week's begin.
     */
    public static long getWeekStart() {
        long now = System.currentTimeMillis();
        // The cached week start is reused for seven days after it and recomputed afterwards.
        if (cachedWeekStart > 0 && now > cachedWeekStart &&
                now < (cachedWeekStart + DateUtils.WEEK_IN_MILLIS)) {
            return cachedWeekStart;
        }

        long todayStart = getTodayStart();
        Calendar calendar = Calendar.getInstance(DensityUtils.getAppLocale());
        Date nowDate = new Date(now);
        calendar.setTime(nowDate);
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7 in every locale, so the week starts
        // on Sunday. A Wednesday gives 4, which steps back 3 days from today's midnight.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        cachedWeekStart = todayStart - ((weekDay - 1) * DateUtils.DAY_IN_MILLIS);
        return cachedWeekStart;
    }

    /**
     * Go to HOME.
     *
     * @param context The context.
     */
    public static void goHome(Context context) {
        LOG.debug("startHomeLauncher");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // NEW_TASK is needed because the context may not be an Activity, and starting an activity
        // from such a context requires it. A failed start is logged rather than thrown.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        try {
            context.startActivity(intent);
        } catch (Exception ignore) {
            LOG.logException(ignore);

            if (SharedInstance.getInstance() == null) {
                throw null;
            }
        }
    }

}
