/*
 * Watches one charging session and raises an alert when the battery reaches full. The singleton
 * registers a power connect/disconnect receiver and listens to ChargeSampler. onChargeStarted must
 * run first, because it creates the ChargeStatusData that the sample listener writes to, and only
 * then starts sampling. Each sample recomputes the speed class and posts a ChargeStatusEvent on
 * EventBus. A change in percent also notifies ChargeStatusListeners, and either raises the
 * overcharge alert at 100 or clears its notification. showChargeReport and the time and speed
 * getters read the same session data and sampler history.
 */
package app.charge.monitor;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.DrawableRes;
import app.StringResources;
import app.charge.receiver.PowerConnectionReceiver;
import app.lanrilor.model.ChargeSpeed;
import app.config.JalmeTixManager;
import app.core.Logger;
import app.startup.helper.RemoteConfigReader;
import app.util.CommonUtils;
import app.util4.AppUtils;

import com.jalmetix.boost.lanrilor.ui.activity.LanriLorActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LanriLor {
    public static final Logger LOGGER = Logger.getLogger(LanriLor.class);

    private static final String PREF_KEY_CHARGE_MONITOR_ENABLE = "charge_monitor_enable";
    /**
     * Ten minutes; the least gap between two overcharge alerts, measured against the stored last
     * alert time.
     */
    private static final long OVER_CHARGE_ALERT_MIN_INTERVAL_MS = 600000L;
    private static final long MILLIS_PER_DAY = 86400000L;
    /**
     * Thirty minutes; a report for a finished session is shown only within this time after
     * charging ended.
     */
    private static final long MAX_INTERVAL_TO_SHOW_CHARGE_REPORT_MS = 1800000L;
    private static final int CHARGE_COMPLETE_NOTIFICATION_ID = 180802;
    /**
     * Percent per sampling interval below which a session is classed as Slow.
     */
    private static final double CHARGE_SPEED_THRESHOLD_SLOW = 0.5;

    @SuppressLint("StaticFieldLeak")
    public static LanriLor instance;
    public Context context;
    public ChargeSampler sampler;
    /**
     * Called from the sampling thread each time the sampled percent changes.
     */
    public List<ChargeStatusListener> listeners = new ArrayList<>();
    public ChargeStatusData chargeStatusData;
    /**
     * Set once an alert is shown and reset by onChargeStarted, so later full samples in the same
     * session do not alert again.
     */
    public boolean overchargeAlerted = false;

    /**
     * Per-session record, replaced by onChargeStarted; percents start at -1 and times at 0 to mean
     * not yet known.
     */
    public static class ChargeStatusData {
        public ChargeSpeed status;
        public long startTime = 0;
        public long endTime = 0;
        public int startPercent = -1;
        public int endPercent = -1;
        public long lastFullTime = 0;
    }

    public interface ChargeStatusListener {

        // Called when the sampled battery percent changes while charging
        void onChargeUpdated();
    }

    /**
     * Carries no data; subscribers read the refreshed status from chargeStatusData on the
     * instance.
     */
    public static class ChargeStatusEvent {
    }

    /**
     * The first call builds the instance from the application context of its argument; later calls
     * return that instance and ignore their context.
     */
    public static LanriLor getInstance(Context context) {
        if (instance == null) {
            synchronized (LanriLor.class) {
                if (instance == null) {
                    instance = new LanriLor(context);
                }
            }
        }

        return instance;
    }

    /**
     * Registers the power receiver once per instance and hooks the sampler listener. The listener
     * dereferences chargeStatusData, which exists only after onChargeStarted.
     */
    public LanriLor(Context context) {
        this.context = context.getApplicationContext();

        sampler = new ChargeSampler(this.context);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        BroadcastReceiver batteryReceiver = new PowerConnectionReceiver();
        this.context.registerReceiver(batteryReceiver, filter);

        sampler.listener = new ChargeSampler.ChargeSampleListener() {
            @Override
            public void onPercentSampled(boolean updated, int batteryPercent) {

                // Alerts, full-time stamps and listener callbacks happen only when the percent
                // moved, so a battery sitting at 100 alerts once on reaching it. Unchanged samples
                // still refresh the status event below.
                if (updated) {
                    if (batteryPercent == 100) {
                        chargeStatusData.lastFullTime = System.currentTimeMillis();
                        showOverchargeAlert();
                    } else {
                        // Any changed percent below 100 removes an earlier charge-complete
                        // notification.
                        clearOverchargeNotification();
                    }

                    for (ChargeStatusListener listener : listeners) {
                        listener.onChargeUpdated();
                    }
                }

                sendChargeStatusChangedEvent();
            }
        };
    }

    /**
     * Resets the alert flag, starts a new session record with its start time and level, then
     * starts sampling. If the level cannot be read, sampling is not started, so no samples and no
     * alert follow for this session.
     */
    public final void onChargeStarted() {
        overchargeAlerted = false;

        chargeStatusData = new ChargeStatusData();
        chargeStatusData.status = getChargeStatus();
        chargeStatusData.startTime = System.currentTimeMillis();
        chargeStatusData.startPercent = BatteryStatusReader.getBatteryLevel(context);
        if (chargeStatusData.startPercent < 0) {
            LOGGER.error("Cannot get battery percentage");
            return;
        }

        if (chargeStatusData.startPercent == 100) {
            chargeStatusData.lastFullTime = System.currentTimeMillis();
        }
        sampler.startSampling();
    }

    /**
     * Runs its gates in order and returns at the first that fails: monitor enabled, alert
     * preference on, not yet alerted this session, outside the ten-minute gap, outside
     * do-not-disturb. Only then does it stamp the alert time, vibrate, ring, toast or wake the
     * screen, and post the notification.
     */
    private void showOverchargeAlert() {
        if (!isEnabled()) {
            LOGGER.debug("Charge monitor is not enabled. Don't show overcharge report.");
            return;
        }

        if (!BatteryPrefs.prefs.getBoolean(context, "overcharge_alert_enabled", false)) {
            LOGGER.debug("Overcharge alert is not enabled.");
            return;
        }

        // Already alerted before charge again
        if (overchargeAlerted) {
            LOGGER.debug("Already overcharge alert before charge again. Don't alert.");
            return;
        }

        // In min interval to show over charge alert
        long currentTime = System.currentTimeMillis();
        long lastAlertTime = BatteryPrefs.prefs.getLong(context, "last_overcharge_alert_time", 0L);
        // A negative difference, as after the clock moves back, does not block the alert.
        if (currentTime - lastAlertTime > 0 &&
                currentTime - lastAlertTime < OVER_CHARGE_ALERT_MIN_INTERVAL_MS) {
            LOGGER.debug("In min interval to show overcharge alert, don't alert");
            return;
        }

        // Is in do not disturb time
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        // Milliseconds since midnight at minute precision, the scale used for the comparisons with
        // the do-not-disturb bounds and MILLIS_PER_DAY.
        long now = hour * 60 * 60 * 1000L + min * 60 * 1000L;
        long noDisturbBegin = BatteryPrefs.getDoNotDisturbBeginTime(context);
        long noDisturbEnd = BatteryPrefs.getDoNotDisturbEndTime(context);
        boolean isInDoNotDisturbTime = false;
        // Begin before end is a same-day window that excludes both ends. Begin after end wraps
        // past midnight: with begin 22:00 (79,200,000) and end 07:00 (25,200,000), 23:30
        // (84,600,000) is after begin and 06:00 (21,600,000) is before end, so both are quiet.
        // Equal bounds block only that exact minute.
        if (noDisturbBegin < noDisturbEnd) {
            isInDoNotDisturbTime = now > noDisturbBegin && now < noDisturbEnd;
        } else if (noDisturbBegin > noDisturbEnd) {
            isInDoNotDisturbTime = (now > noDisturbBegin
                    && now < MILLIS_PER_DAY) || (now >= 0 && now < noDisturbEnd);
        } else {
            isInDoNotDisturbTime = now == noDisturbBegin;
        }
        if (isInDoNotDisturbTime) {
            LOGGER.debug("Is in do not disturb time");
            return;
        }

        // Stamped before any output, so the ten-minute gap applies even if the notification step
        // returns early.
        BatteryPrefs.prefs.putLong(context, "last_overcharge_alert_time", System.currentTimeMillis());

        // Vibrate
        if (BatteryPrefs.prefs.getBoolean(context, "overcharge_vibrate_enabled", true)) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // No delay, 500 ms on, 500 ms off, 500 ms on; -1 means the pattern does not
                // repeat.
                vibrator.vibrate(new long[]{0, 500, 500, 500}, -1);
            }
        }

        // Play ringtone
        Ringtone ringtone = getRingtone();
        if (ringtone != null) {
            ringtone.play();
        }

        // Show toast if system is unlocked
        if (AppUtils.isScreenUnlocked(context)) {
            ChargeCompleteToast toast = new ChargeCompleteToast(this);
            CommonUtils.mainHandler.post(toast);
        } else {
            PowerManager pm = (PowerManager)
                    context.getSystemService(Context.POWER_SERVICE);
            // With the screen off, a full wake lock that causes wakeup turns the screen on, and a
            // CPU lock keeps the device awake. Both are acquired with a 3-second timeout, so they
            // release themselves.
            if (pm != null && !pm.isScreenOn()) {
                @SuppressWarnings("deprecation")
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.ON_AFTER_RELEASE | PowerManager.FULL_WAKE_LOCK, "LanriLor:MyLock");
                wl.acquire(3000);
                wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LanriLor:MyCpuLock");
                wl.acquire(3000);
            }
        }

        // Show notification
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            LOGGER.error("NotificationManager is null");
            return;
        }

        Intent intent = new Intent(context, LanriLorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // From Android O, notifications need a channel. It is made silent and without vibration
        // because this method already vibrates and plays the ringtone itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "charge_monitor";
            String channelName = context.getString(StringResources.charge_monitor);
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "charge_monitor");
        builder.setContentIntent(pi);
        builder.setContentTitle(context.getString(StringResources.notification_title_charge_is_complete));
        CharSequence content = context.getString(StringResources.
                notification_desc_stop_charging_to_avoid_overcharging);
        // Caps the text at 5120 characters.
        if (content != null && content.length() > 1024 * 5) {
            content = content.subSequence(0, 1024 * 5);
        }
        builder.setContentText(content);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(DrawableRes.ic_notification_charge_complete);
        builder.setAutoCancel(true);
        builder.setSound(null);
        builder.setVibrate(null);
        builder.setPriority(Notification.PRIORITY_HIGH);
        notificationManager.notify(CHARGE_COMPLETE_NOTIFICATION_ID, builder.build());

        // Set only after the notification is posted. An early return on a missing
        // NotificationManager leaves the flag false, but the ten-minute gap still holds.
        overchargeAlerted = true;
    }

    public final Ringtone getRingtone() {
        Uri ringtoneUri = getRingtoneUri();
        if (ringtoneUri == null) {
            return null;
        }

        if ("content://none".equals(ringtoneUri.toString())) {
            return null;
        }

        return RingtoneManager.getRingtone(context, ringtoneUri);
    }

    /**
     * A stored URI is used if present; a missing or empty value falls back to the system default
     * notification sound.
     */
    public Uri getRingtoneUri() {
        Uri ringtoneUri = null;
        String uriText = BatteryPrefs.prefs.getString(context, "overcharge_ringtone_uri", null);
        if (!TextUtils.isEmpty(uriText)) {
            ringtoneUri = Uri.parse(uriText);
        }

        //User has not set ringtone, use default
        if (ringtoneUri == null) {
            ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(
                    context, RingtoneManager.TYPE_NOTIFICATION);
        }

        return ringtoneUri;
    }

    /**
     * Cancels by the same fixed id used when posting, so only the charge-complete notification is
     * removed.
     */
    public final void clearOverchargeNotification() {
        LOGGER.debug("Clear overcharge alert notification.");
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            LOGGER.error("NotificationManager is null");
            return;
        }

        notificationManager.cancel(CHARGE_COMPLETE_NOTIFICATION_ID);
    }

    public void enableLanriLor() {
        BatteryPrefs.prefs.putBoolean(context, PREF_KEY_CHARGE_MONITOR_ENABLE,
                true);
    }

    /**
     * Formats the session as start and end in 24-hour HH:mm, using the current time while the
     * session has no end: a start of 14:05 with now at 15:20 gives "14:05 - 15:20". Returns "0"
     * when there is no session.
     */
    public String getChargeTimeText() {
        if (chargeStatusData == null || chargeStatusData.startTime <= 0) {
            return "0";
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String beginTime = simpleDateFormat.format(new Date(chargeStatusData.startTime));
        long endTime = chargeStatusData.endTime;
        if (endTime <= 0) {
            endTime = System.currentTimeMillis();
        }
        String finalTime = simpleDateFormat.format(new Date(endTime));
        return beginTime + " - " + finalTime;
    }

    /**
     * Estimated remaining charge time, counted in sampling intervals; -1 if unknown
     */
    public int getRemainingChargeTime() {
        LOGGER.debug("getRemainingChargeTime");
        int batteryPercent = BatteryStatusReader.getBatteryLevel(context);
        double speed = sampler.getChargeSpeed();
        if (batteryPercent < 0) {
            LOGGER.debug("batteryPercent < 0, return -1");
            return -1;
        } else if (batteryPercent == 100) {
            LOGGER.debug("Charge is complete, return 0");
            return 0;
        } else if (speed <= 0) {
            LOGGER.debug("Charge data not enough, return -1");
            return -1;
        }

        // Percent left divided by percent per interval: 80% at speed 0.5 gives 20 / 0.5 = 40
        // intervals. The cast truncates toward zero.
        int remainingTime = (int) ((100 - batteryPercent) / speed);
        LOGGER.debug("Remaining charge time: " + remainingTime + ", with speed: " + speed);

        return remainingTime;
    }

    /**
     * Reads the enable preference, which defaults to false; enableLanriLor writes it as true.
     */
    public boolean isEnabled() {
        boolean enable = BatteryPrefs.prefs.getBoolean(context, PREF_KEY_CHARGE_MONITOR_ENABLE,
                false);
        if (enable) {
            if (JalmeTixManager.getInstance().getListener() == null) {
                throw new NullPointerException();
            }
            List<Integer> disableCategories = Collections.emptyList();
            return !disableCategories.contains(3);
        }
        return false;
    }

    /**
     * Classes the session from the level and the sampler speed. A level of 100 is Overcharge, too
     * little history is Good, and a speed below 0.5 is Slow, so 0.4 gives Slow and 1.0 gives Good.
     */
    public final ChargeSpeed getChargeStatus() {
        ChargeSpeed status = ChargeSpeed.Good;

        LOGGER.debug("judgeChargeStatus");
        int batteryPercent = BatteryStatusReader.getBatteryLevel(context);
        if (batteryPercent < -1) {
            return status;
        } else if (batteryPercent == 100) {
            return ChargeSpeed.Overcharge;
        }

        double speed = sampler.getChargeSpeed();
        if (speed < 0) {
            LOGGER.debug("Charge data not enough, return Good");
            return status;
        } else if (speed < CHARGE_SPEED_THRESHOLD_SLOW) {
            LOGGER.debug("Speed is less than threshold. Speed: " + speed + ", " +
                    "threshold: " + CHARGE_SPEED_THRESHOLD_SLOW);
            status = ChargeSpeed.Slow;
        }

        return status;
    }

    /**
     * Returns true only after launching LanriLorActivity. The gates are checked in order: enabled
     * locally and by remote config; a session exists; the page was not opened after charging ended
     * or within the minimum interval; a finished session lasted at least that interval and ended
     * within 30 minutes; an unfinished session is still charging.
     */
    public boolean showChargeReport() {
        if (!isEnabled()) {
            LOGGER.debug("No enabled. Don't startAnimation monitor page");
            return false;
        }

        if (!RemoteConfigReader.isLanriLorEnabled()) {
            LOGGER.debug("Remote Config disable Charge Monitor");
            return false;
        }

        if (chargeStatusData == null) {
            LOGGER.warn("mChargeStatusData is null");
            return false;
        }

        // If app already open charge monitor page after endCharge, don't show charge report
        long lastMonitorPageOpenTime = BatteryPrefs.prefs.getLong(context, "last_open_monitor_page_time", 0L);
        long endChargingTime = chargeStatusData.endTime;
        // With charging ended at 10:00 and the page last opened at 10:05, the report is skipped.
        if (endChargingTime > 0 && (lastMonitorPageOpenTime > 0
                && endChargingTime < lastMonitorPageOpenTime)) {
            LOGGER.debug("Already monitor page after endCharge. Don't show charge report again.");
            return false;
        }
        // If last charge monitor page open time is less than interval, don't show.
        long minInterval = BatteryPrefs.getShowChargeReportInterval(context);
        long intervalSinceLastMonitorPageOpen = System.currentTimeMillis() - lastMonitorPageOpenTime;
        if (lastMonitorPageOpenTime > 0 && intervalSinceLastMonitorPageOpen < minInterval) {
            LOGGER.debug("Last monitor page is in delay time, not show charge report charge report.");
            return false;
        }

        if (chargeStatusData.endTime > 0) {
            long intervalOfCharging = chargeStatusData.endTime - chargeStatusData.startTime;
            if (intervalOfCharging < 0) {
                LOGGER.warn("Charging interval is minus. Interval:" + intervalOfCharging);
                return false;
            }

            if (intervalOfCharging < minInterval) {
                LOGGER.warn("Charging interval is less than min interval. Interval:" + intervalOfCharging);
                return false;
            }

            long intervalSinceEndCharging = System.currentTimeMillis() - chargeStatusData.endTime;
            if (intervalSinceEndCharging < 0 || intervalSinceEndCharging >
                    MAX_INTERVAL_TO_SHOW_CHARGE_REPORT_MS) {
                LOGGER.warn("intervalSinceEndCharging is more than max interval. Interval:" +
                        intervalSinceEndCharging + ", max interval: " +
                        MAX_INTERVAL_TO_SHOW_CHARGE_REPORT_MS);
                return false;
            }
        }

        // An endPercent of 0 or less means no end level was recorded for the session.
        if (chargeStatusData.startTime > 0 && chargeStatusData.endPercent <= 0) {
            boolean isCharging = BatteryStatusReader.isCharging(context);
            if (!isCharging) {
                LOGGER.error("Start Charging time have value and end charge has no value, but " +
                        "it is not charging, don't show charge report");
                return false;
            }
        }

        LOGGER.info("Show Charge Report");

        Intent intent = new Intent(context, LanriLorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // Stamped after launching so the gates above suppress repeat reports.
        BatteryPrefs.prefs.putLong(context, "last_open_monitor_page_time", System.currentTimeMillis());

        clearOverchargeNotification();

        return true;
    }

    /**
     * Runs on every sample. It refreshes the stored class before posting, so subscribers read the
     * new value.
     */
    private void sendChargeStatusChangedEvent() {
        LOGGER.debug("sendChargeStatusChangedEvent");
        if (chargeStatusData == null) {
            LOGGER.error("mChargeStatusData is null");
            return;
        }
        ChargeSpeed chargeSpeed = getChargeStatus();
        chargeStatusData.status = chargeSpeed;

        EventBus.getDefault().post(new ChargeStatusEvent());
    }

    /**
     * Picks an ARGB color by range: above 80, above 60, above 30, or else the last. The bounds are
     * exclusive, so 80 falls in the second range.
     */
    public static int getBatteryColor(float batteryPercent) {
        if (batteryPercent > 80) {
            return 0xFF009944;
        } else if (batteryPercent > 60) {
            return 0xFF339AFF;
        } else if (batteryPercent > 30) {
            return 0xFFFF8A42;
        } else {
            return 0xFFEF6C60;
        }
    }
}
