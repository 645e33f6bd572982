/*
 * Static helpers for platform checks, fixed build facts, region and install-day lookups, bucketed
 * labels for durations and counts, date formatting, a feedback email chooser, and the unlock-count
 * rules that decide when UserPresentMonitor may show the app-lock and TelsaRa promotions. Those
 * two rules read the counter UserPresentMonitor increments before calling them, plus the "shown
 * at" counters it writes after a promotion. As a result, each showing pushes the next one a fixed
 * number of unlocks later. The alias methods at the end only forward to the helpers above.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.StringResources;
import app.config.JalmeTixManager;
import app.core.Logger;
import app.lock.settings.AppLockSettings;
import app.telsara.data.TelsaRaRepository;
import app.remoteconfig.ConfigManager;
import app.remoteconfig.ConfigStore;
import app.util.AppPrefs;
import app.util4.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReminderUtils {

    public static final Logger logger = Logger.fromClass(ReminderUtils.class);

    /**
     * True on API levels up to and including Android 7.0 (N).
     */
    public static boolean isLegacyAndroid() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.N;
    }

    public static String getAppPackageName() {
        return "com.jalmetix.boost";
    }

    public static int getVersionCode() {
        return 268;
    }

    public static String getVersionName() {
        return "4.3.43";
    }

    public static boolean isDebugBuild() {
        return false;
    }

    /**
     * A fake region that is null or empty counts as unset, so the device country code is used.
     */
    public static String getUserId(Context context) {
        if (!TextUtils.isEmpty(AppPrefs.getFakeRegion(context))) {
            return AppPrefs.getFakeRegion(context);
        }
        return AppUtils.getCountryCode(context);
    }

    /**
     * Formats the install time and now as yyyyMMdd in the default time zone and compares the
     * strings; an unset or non-positive install time gives false.
     */
    public static boolean isShownToday(Context context) {
        long installTime = AppPrefs.getInstallTime(context);
        if (installTime <= 0) {
            return false;
        }
        Date d1 = new Date(installTime);
        Date d2 = new Date();

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String day1 = format.format(d1);
        String day2 = format.format(d2);

        return day1.equals(day2);
    }

    /**
     * Labels elapsed time by buckets of whole, truncated seconds: 4,999 ms gives "0s ~ 5s", 37,000
     * ms gives "30s ~ 40s", 750,000 ms gives "700s ~ 800s", and 1,000 s or more gives "> 1000s".
     * Negative input falls into the first bucket.
     */
    public static String formatDurationRange(long ms) {
        long seconds = ms / 1000;
        String range;
        if (seconds < 5) {
            range = "0s ~ 5s";
        } else if (seconds < 10) {
            range = "5s ~ 10s";
        } else if (seconds < 500) {
            long mod = seconds / 10;
            range = mod + "0s ~ " + (mod + 1) + "0s";
        } else if (seconds < 1000) {
            long mod = seconds / 100;
            range = mod + "00s ~ " + (mod + 1) + "00s";
        } else {
            range = "> 1000s";
        }
        return range;
    }

    /**
     * Labels counts by buckets: 250 gives "200 ~ 300", 4,200 gives "4k ~ 5k", 42,000 gives "40k ~
     * 50k", and 100,000 or more gives "> 100k". Only zero maps to "0"; negative counts land in "0
     * ~ 5".
     */
    public static String formatCountRange(long count) {
        String range;
        if (count == 0) {
            range = "0";
        } else if (count < 5) {
            range = "0 ~ 5";
        } else if (count < 10) {
            range = "5 ~ 10";
        } else if (count < 20) {
            range = "10 ~ 20";
        } else if (count < 50) {
            range = "20 ~ 50";
        } else if (count < 100) {
            range = "50 ~ 100";
        } else if (count < 1000) {
            long mod = count / 100;
            range = mod + "00 ~ " + (mod + 1) + "00";
        } else if (count < 10000) {
            long mod = count / 1000;
            range = mod + "k ~ " + (mod + 1) + "k";
        } else if (count < 100000) {
            long mod = count / 10000;
            range = mod + "0k ~ " + (mod + 1) + "0k";
        } else {
            range = "> 100k";
        }
        return range;
    }

    /**
     * Both formatters use the default locale and time zone, with a new SimpleDateFormat on each
     * call.
     */
    public static String formatHourMinute(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(new Date(timestamp));
    }

    public static String formatMonthDayTime(long timestamp) {
        String result;
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        result = sdf.format(new Date(timestamp));
        return result;
    }

    /**
     * Opens an email chooser; ACTION_SENDTO with a mailto URI limits the choices to email apps.
     * The subject puts the app name, version name and a timestamp in brackets, and Locale.US keeps
     * the timestamp's digits independent of the device locale.
     */
    public static void sendFeedbackEmail(Context context) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss", Locale.US);
        String timestamp = simpleDateFormat.format(new Date());
        StringBuilder sb = new StringBuilder("[");
        JalmeTixManager.getInstance().getListener();
        String appName = "WifiMaster";
        sb.append(appName).append("][").append(getVersionName()).append("][").append(timestamp).append("]");
        String subject = sb.toString();

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        Uri data = Uri.fromParts("mailto", "feedback@support.example", null);
        intent.setData(data);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        Intent choose = Intent.createChooser(intent, context.getString(StringResources.title_send_email));
        context.startActivity(choose);
    }

    /**
     * Allows the app-lock promotion only when the remote flag is on, app lock is off and fewer
     * than 19 unlocks have been counted. With no recorded showing it needs one unlock; after that
     * it needs six more unlocks than the recorded one. Example: shown at unlock 1, it qualifies
     * again at 7 and 13, and 19 is past the cap, so there are at most three showings.
     */
    public static boolean shouldPromoteAppLock(Context context) {
        final ConfigManager configStore = ConfigManager.getInstance();
        boolean shouldT = configStore.getBoolean("app", "PromoteAppLockWhenUserPresenter", false);
        if (!shouldT) {
            return false;
        }
        boolean locked = AppLockSettings.isLockEnabled(context);
        if (locked) {
            logger.debug("AppLock is enabled, never startAnimation.");
            return false;
        }
        boolean shouldShow = false;
        long userPresentTimes = AppPrefs.getUserPresentTimes(context);
        long totalTimes = 3;
        // Stop after the first time plus total times of gaps: 1 + 3 * 6
        if (userPresentTimes >= 19) {
            logger.debug("AppLock Promote Dialog show times is more than total times. Total times: " + totalTimes);
            return false;
        }
        long firstTime = 1;
        long userPresenterTimesWhenAppLockPromoteDialogShow = AppPrefs.configProxy.getInt(context,
                "user_present_times_when_applock_promote_dialog_shows", 0);


        // A stored value of 0 or less means no showing has been recorded; UserPresentMonitor
        // stores the counter after its increment, which is at least 1.
        if (userPresenterTimesWhenAppLockPromoteDialogShow <= 0) {
            shouldShow = userPresentTimes >= firstTime;
            logger.debug("AppLockPromoteDialog Never showing, shouldShow: " + shouldShow
                    + ", userPresentTimes:" + userPresentTimes
                    + ", firstTime: " + firstTime);
        } else {
            long gapTimes = 6;
            shouldShow = userPresentTimes - userPresenterTimesWhenAppLockPromoteDialogShow >= gapTimes;
            logger.debug("AppLockPromoteDialog Already showing, shouldShow: " + shouldShow
                    + ", userPresentTimes:" + userPresentTimes
                    + ", firstTime: " + firstTime
                    + ", userPresenterTimesWhenAppLockPromoteDialogShow: " + userPresenterTimesWhenAppLockPromoteDialogShow
                    + ", gaps time:" + gapTimes);
        }

        return shouldShow;
    }

    /**
     * Same pattern for the TelsaRa guide with different numbers: first at three unlocks, then
     * seven unlocks apart, and never from 17 on. Example: shown at 3, it qualifies again at 10,
     * and 17 is past the cap, so there are at most two showings, matching totalTimes.
     */
    public static boolean shouldPromoteTelsaRa(Context context) {
        final ConfigManager configStore = ConfigManager.getInstance();
        boolean shouldT = configStore.getBoolean("app", "PromoteTelsaRaWhenUserPresenter", false);
        if (!shouldT) {
            return false;
        }
        boolean locked = TelsaRaRepository.getInstance(context).isTelsaRaEnabled();
        if (locked) {
            logger.debug("TelsaRa is enabled, never startAnimation.");
            return false;
        }
        boolean shouldShow = false;
        long userPresentTimes = AppPrefs.getUserPresentTimes(context);
        long totalTimes = 2;
        // Stop after the first time plus total times of gaps: 3 + 2 * 7
        if (userPresentTimes >= 17) {
            logger.debug("TelsaRa Promote Dialog show times is more than total times. Total times: " + totalTimes);
            return false;
        }
        long firstTime = 3;
        long userPresenterTimesWhenTelsaRaPromoteDialogShow = AppPrefs.configProxy.getInt(context,
                "user_present_times_when_notification_binding_shows", 0);


        if (userPresenterTimesWhenTelsaRaPromoteDialogShow <= 0) {
            shouldShow = userPresentTimes >= firstTime;
            logger.debug("TelsaRaPromoteDialog Never showing, shouldShow: " + shouldShow
                    + ", userPresentTimes:" + userPresentTimes
                    + ", firstTime: " + firstTime);
        } else {
            long gapTimes = 7;
            shouldShow = userPresentTimes - userPresenterTimesWhenTelsaRaPromoteDialogShow >= gapTimes;
            logger.debug("TelsaRaPromoteDialog Already showing, shouldShow: " + shouldShow
                    + ", userPresentTimes:" + userPresentTimes
                    + ", firstTime: " + firstTime
                    + ", userPresenterTimesWhenTelsaRaPromoteDialogShow: " + userPresenterTimesWhenTelsaRaPromoteDialogShow
                    + ", gaps time:" + gapTimes);
        }

        return shouldShow;
    }

    public static boolean hasSubmitted(Context context) {
        JalmeTixManager.getInstance().getListener();
        logger.debug("Already submit, never startAnimation.");
        return false;
    }

    // The same helpers under the names other callers use.

    public static String formatTime(long timestamp) {
        return formatHourMinute(timestamp);
    }

    /** True on the day the app was installed. */
    public static boolean isNewDay(Context context) {
        return isShownToday(context);
    }

    /** The region used: the fake region when one is set, else the country code. */
    public static String getRegionInfo(Context context) {
        return getUserId(context);
    }

    /** From Android O on, a long-running service has to run in the foreground. */
    public static boolean shouldStartForeground() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
