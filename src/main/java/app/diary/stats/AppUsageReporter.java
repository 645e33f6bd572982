/*
 * Turns the device's usage statistics into a daily report and schedules when it appears.
 * queryUsageSummary fetches stats from this time yesterday until now, collectUsageStats filters
 * them and merges them per package into an AppUsageSummary sorted by foreground time, and
 * buildReport picks the top two apps from it. scheduleDailyReport sets a repeating daily alarm
 * aimed at the notification publisher. ReportTask builds and shows the report, then stores today's
 * day of year under "last_report_day_of_year", which scheduleDailyReport reads to skip a day
 * already reported. One shared instance holding the application context serves all callers.
 */
package app.diary.stats;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalmetix.boost.appdiary.model.AppUsageReport;
import com.jalmetix.boost.appdiary.receiver.AppDiaryNotificationPublisher;
import com.jalmetix.boost.appdiary.ui.activity.AppDiaryReportActivity;

import app.core.Logger;
import app.task.ManagedAsyncTask;
import app.util4.AppUtils;
import app.diary.model.AppUsageEntry;
import app.diary.model.AppUsageSummary;
import app.diary.prefs.AppDiaryPrefs;
import app.util.PermissionGuide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AppUsageReporter {

    public static final Logger log = Logger.create(AppUsageReporter.class);

    /**
     * Created by the first getInstance call; it keeps only the application context, never the
     * caller's activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static AppUsageReporter instance;
    public Context appContext;

    public AppUsageReporter(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The first call creates the instance; later calls return it and ignore their context
     * argument.
     */
    public static AppUsageReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (AppUsageReporter.class) {
                if (instance == null) {
                    instance = new AppUsageReporter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Usage statistics are used only from API 22 on, and scheduleDailyReport returns early below
     * that.
     */
    public static boolean isUsageStatsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Appends to summary rather than replacing it, so totalTime adds onto any existing value. It
     * also removes filtered rows from statsList itself, so the caller's list is changed.
     */
    public final void collectUsageStats(Context context, AppUsageSummary summary, List<UsageStats> statsList) {
        // An empty list leaves summary untouched, which buildReport then treats as no data.
        if (statsList.size() <= 0) {
            log.warn("UsageStats is empty");
            return;
        }

        Set<String> launchers = AppUtils.getLauncherPackages(context);

        Map<String, AppUsageEntry> map = new HashMap<>();
        Iterator<UsageStats> iterator = statsList.iterator();
        while (iterator.hasNext()) {
            UsageStats usageStats = iterator.next();

            String packageName = usageStats.getPackageName();
            // Drops rows with no foreground time, uninstalled packages, system apps and
            // home-screen launchers.
            if (usageStats.getTotalTimeInForeground() <= 0
                    || !AppUtils.isPackageInstalled(context, packageName)
                    || AppUtils.isSystemApp(context, packageName)
                    || launchers.contains(packageName)) {
                iterator.remove();
                continue;
            }

            // One package may appear in several rows; they merge by summing foreground time and
            // keeping the latest timestamp, e.g. rows of 600000 and 300000 ms give 900000 ms.
            if (map.containsKey(packageName)) {
                AppUsageEntry entry = map.get(packageName);
                entry.totalForegroundTime += usageStats.getTotalTimeInForeground();
                entry.lastUsedTime = Math.max(entry.lastUsedTime, usageStats.getLastTimeStamp());
            } else {
                AppUsageEntry entry = new AppUsageEntry(packageName);
                entry.totalForegroundTime = usageStats.getTotalTimeInForeground();
                entry.lastUsedTime = usageStats.getLastTimeStamp();
                map.put(packageName, entry);
            }
        }

        ArrayList<AppUsageEntry> entries = new ArrayList<>(map.values());
        // Orders by foreground time, largest first: comparing 120000 (first) with 300000 (second)
        // returns 180000, so the 300000 entry comes first.
        Collections.sort(entries, new Comparator() {
            @Override
            public int compare(Object o, Object o2) {
                AppUsageEntry first = (AppUsageEntry) o;
                AppUsageEntry second = (AppUsageEntry) o2;
                return (int) (second.totalForegroundTime - first.totalForegroundTime);
            }
        });

        for (AppUsageEntry entry : entries) {
            summary.entries.add(entry);
            summary.totalTime += entry.totalForegroundTime;
        }
    }

    /**
     * Returns null when the total time is zero or fewer than three distinct apps remain; otherwise
     * a report with the app count, the total time and the two most used apps. ReportTask treats
     * null as nothing to show.
     */
    public AppUsageReport buildReport() {
        AppUsageSummary summary = queryUsageSummary();
        if (summary.totalTime <= 0) {
            log.warn("No app usage summary data to report");
            return null;
        }

        AppUsageReport report = new AppUsageReport();

        List<AppUsageEntry> usages = summary.entries;
        // Three apps are required, although only the first two are read.
        if (usages.size() < 3) {
            log.warn("Apps used less than 3, avoid to report");
            return null;
        }

        report.openCount = usages.size();
        report.totalUsedTime = summary.totalTime;

        report.firstAppName = usages.get(0).packageName;
        report.firstAppUsedTime = usages.get(0).totalForegroundTime;
        report.secondAppName = usages.get(1).packageName;
        report.secondAppUsedTime = usages.get(1).totalForegroundTime;
        return report;
    }

    /**
     * Gives today's date at the stored hour, with minutes, seconds and milliseconds cleared. The
     * minutes part of the stored time is ignored, so "20:30" yields 20:00:00.000, and a
     * non-numeric hour falls back to 20.
     */
    public final long getReportTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        String time = AppDiaryPrefs.getDailyReportTime(appContext);
        int hour;
        try {
            hour = Integer.valueOf(time.split(":")[0]);
        } catch (NumberFormatException e) {
            log.logException(e);
            hour = 20;
        }

        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public AppUsageSummary queryUsageSummary() {
        AppUsageSummary summary = new AppUsageSummary();

        Calendar calendar = Calendar.getInstance();
        // The window starts at the same time of day one day back.
        calendar.add(Calendar.DATE, -1);

        UsageStatsManager usm = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
        // Without the service an empty summary comes back, so buildReport returns null.
        if (usm == null) {
            log.error("Fail to get UsageStatsManager");
            return summary;
        }

        // usage stats from one day ago until now
        List<UsageStats> statsList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                calendar.getTimeInMillis(), System.currentTimeMillis());
        collectUsageStats(appContext, summary, statsList);
        return summary;
    }

    /**
     * Does nothing below API 22, without usage access, or when today's report was already shown.
     */
    public void scheduleDailyReport() {
        if (!isUsageStatsSupported()) {
            return;
        }

        if (!PermissionGuide.isUsageGranted(appContext)) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        // Compared against the day of year that ReportTask.onResult saves after a report is shown.
        int thisDay = calendar.get(Calendar.DAY_OF_YEAR);
        int lastDay = AppDiaryPrefs.PREFS.getInt(appContext, "last_report_day_of_year", -1);
        if (lastDay == thisDay) { // already report today
            return;
        }

        long alarm = getReportTimeMillis();
        // If the report time has already passed today, the first alarm moves a day ahead: at 21:15
        // with time 20:00, it fires tomorrow at 20:00.
        if (System.currentTimeMillis() > alarm) {
            log.debug("Alarm time needed one more day set up");
            alarm += AlarmManager.INTERVAL_DAY;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String date = formatter.format(alarm);
        log.debug("startDailyReportAlarmNotification at " + alarm + " " + date);

        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Intent intent = new Intent(appContext, AppDiaryNotificationPublisher.class);
            // The request code and intent must match those in cancelDailyReport so both refer to
            // the same PendingIntent. Setting it again replaces the earlier alarm instead of
            // adding a second one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext,
                    190315, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    alarm, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    /**
     * Rebuilds the same PendingIntent as scheduleDailyReport so AlarmManager can find and cancel
     * that alarm.
     */
    public void cancelDailyReport() {
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Intent intent = new Intent(appContext, AppDiaryNotificationPublisher.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext,
                    190315, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Runs buildReport through the shared reporter in doWork and passes the result to onResult,
     * which shows it.
     */
    public static class ReportTask extends ManagedAsyncTask {
        @SuppressLint("StaticFieldLeak")
        public Context appContext;

        public ReportTask(Context context) {
            appContext = context.getApplicationContext();
        }

        @Override
        public Object doWork(Object[] params) {
            return AppUsageReporter.getInstance(appContext).buildReport();
        }

        @Override
        public void onResult(Object result) {
            AppUsageReport report = (AppUsageReport) result;
            // Only a shown report records today's day of year; a null report leaves it unset, so
            // scheduleDailyReport still arms the alarm that day.
            if (report != null) {
                // update last report day of the year
                Calendar calendar = Calendar.getInstance();
                int thisDay = calendar.get(Calendar.DAY_OF_YEAR);

                AppDiaryReportActivity.showReport(appContext, report);
                AppDiaryPrefs.PREFS.putInt(appContext, "last_report_day_of_year", thisDay);
            }
        }
    }

}
