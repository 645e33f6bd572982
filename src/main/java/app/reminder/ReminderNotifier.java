/*
 * Central entry point for reminder notifications, created once from the first context it receives
 * and holding that app's application context. It maps reminder type codes to the Reminder
 * subclasses and cancels their notifications for type codes held in a queue. It also builds the
 * two custom call-block notifications on the call_assistant channel, which share one notification
 * id. It exposes reminder settings stored in ReminderPreferences.
 */
package app.reminder;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.jalmetix.boost.belronia.ui.activity.BelroNiaMainActivity;

import app.R;
import app.config.JalmeTixManager;
import app.core.Logger;
import app.tracking.AnalyticsTracker;
import app.reminder.type.AppLockReminder;
import app.reminder.type.BatterySaverReminder;
import app.reminder.type.TallaRixReminder;
import app.reminder.type.MireRiaReminder;
import app.reminder.type.BraviRoReminder;
import app.reminder.type.Reminder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class ReminderNotifier {
    /**
     * Holds only the application context (see the constructor), so the lint warning about a static
     * context field is suppressed.
     */
    @SuppressLint({"StaticFieldLeak"})
    public static ReminderNotifier instance;
    public static final Logger LOG = Logger.create(ReminderNotifier.class);
    public Context context;
    /**
     * Reminder type codes, as used by createReminder, that cancelNotification searches and drains.
     */
    public Queue<Integer> pendingIds = new LinkedList();

    public ReminderNotifier(Context context) {
        // Keeping the application context rather than the caller's stops the singleton from
        // holding an activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context decides the instance, and later contexts are ignored. The inner
     * null check inside the lock stops two threads that both passed the outer check from each
     * creating an instance.
     */
    public static ReminderNotifier getInstance(Context context) {
        if (instance == null) {
            synchronized (ReminderNotifier.class) {
                if (instance == null) {
                    instance = new ReminderNotifier(context);
                }
            }
        }
        return instance;
    }

    /**
     * Maps a type code to its reminder: 0 MireRia, 1 BraviRo, 2 TallaRix, 3 BatterySaver, 4
     * AppLock, and each subclass passes the same code to Reminder's constructor. Any other value
     * gives null.
     */
    public final Reminder createReminder(int type) {
        if (type == 0) {
            return new MireRiaReminder(this.context);
        }
        if (type == 1) {
            return new BraviRoReminder(this.context);
        }
        if (type == 2) {
            return new TallaRixReminder(this.context);
        }
        if (type == 3) {
            return new BatterySaverReminder(this.context);
        }
        if (type != 4) {
            return null;
        }
        return new AppLockReminder(this.context);
    }

    /**
     * A null or empty queue is a no-op. Otherwise the iterator allows removal during the walk, so
     * every matching entry is removed, and each match builds a fresh reminder just to cancel its
     * notification id. Example: queue [0, 3, 0] with type 0 cancels id 180813 twice and leaves
     * [3].
     */
    public void cancelNotification(int type) {
        Queue<Integer> queue = this.pendingIds;
        if (queue != null && !queue.isEmpty()) {
            Iterator<Integer> it = this.pendingIds.iterator();
            while (it.hasNext()) {
                int intValue = it.next().intValue();
                if (type == intValue) {
                    Reminder reminder = createReminder(intValue);
                    if (reminder != null) {
                        LOG.debug("==> dismissNotificationIfComplete");
                        reminder.cancel();
                    }
                    it.remove();
                }
            }
        }
    }

    /**
     * Defaults to true when the key has never been stored.
     */
    public boolean isApkInstallReminderEnabled() {
        return ReminderPreferences.PREFS.getBoolean(this.context, "apk_install_reminder_enabled", true);
    }

    public boolean showBlockedCountNotification(int count) {
        // Needs a count of at least 2; 0, 1 or a negative count return false and post nothing.
        if (count <= 1) {
            LOG.debug("shud not send this notification due to count of today block number <=1");
            return false;
        }
        // Channels exist only from Android O. Creating the same channel id on every call does not
        // add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(new NotificationChannel("call_assistant", this.context.getString(R.string.title_call_assistant), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.notification_call_block);
        Intent intent = JalmeTixManager.getInstance().createActionIntent(this.context, "action_jump_feature_page_call_block_history");
        intent.putExtra("source", "Notification");
        // With FLAG_UPDATE_CURRENT, a matching pending intent with request code 0 gets the new
        // extras.
        PendingIntent activity = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "call_assistant");
        // The count fills the string's placeholder, and the result is parsed as HTML so any markup
        // in the resource shows styled.
        remoteViews.setTextViewText(R.id.tv_title, Html.fromHtml(this.context.getString(R.string.notification_block_today_notifications, new Object[]{Integer.valueOf(count)})));
        // The content line is gone, so only the title line is shown.
        remoteViews.setViewVisibility(R.id.tv_content, View.GONE);
        remoteViews.setImageViewResource(R.id.iv_logo, R.drawable.ic_notification_call_block);
        remoteViews.setTextViewText(R.id.btn_action, this.context.getString(R.string.check));
        builder.setCustomContentView(remoteViews);
        int smallIcon = R.drawable.ic_notification_call_block_small;
        builder.setSmallIcon(smallIcon);
        builder.setContentIntent(activity);
        long currentTimeMillis = System.currentTimeMillis();
        builder.setWhen(currentTimeMillis);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Secret visibility keeps this notification off a secure lock screen; the name variant
        // does not set it.
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
        long currentTimeMillis2 = System.currentTimeMillis();
        builder.setWhen(currentTimeMillis2);
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
        if (notificationManager == null) {
            return false;
        }
        // Fixed id 190418 is shared with showBlockedNameNotification, so each post replaces the
        // other instead of stacking.
        notificationManager.notify(190418, builder.build());
        // Tracked as 6, a code outside the 0–4 reminder types.
        trackNotificationShown(6);
        return true;
    }

    /**
     * A null or empty name returns false. Unlike the count variant, the tap opens
     * BelroNiaMainActivity directly with its action set on the intent.
     */
    public boolean showBlockedNameNotification(String name) {
        if (TextUtils.isEmpty(name)) {
            LOG.debug("phone number or name is empty");
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(new NotificationChannel("call_assistant", this.context.getString(R.string.title_call_assistant), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.notification_call_block);
        Intent intent = new Intent(this.context, BelroNiaMainActivity.class);
        intent.setAction("action_jump_feature_page_block_history");
        // Same request code 0 and update flag as the count notification.
        PendingIntent activity = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "call_assistant");
        // The name is inserted before HTML parsing, so markup characters in a name are parsed too.
        remoteViews.setTextViewText(R.id.tv_title, Html.fromHtml(this.context.getString(R.string.notification_block_notification, name)));
        remoteViews.setViewVisibility(R.id.tv_content, View.GONE);
        remoteViews.setImageViewResource(R.id.iv_logo, R.drawable.ic_notification_call_block);
        remoteViews.setTextViewText(R.id.btn_action, this.context.getString(R.string.check));
        builder.setCustomContentView(remoteViews);
        int smallIcon = R.drawable.ic_notification_call_block_small;
        builder.setSmallIcon(smallIcon);
        builder.setContentIntent(activity);
        long currentTimeMillis = System.currentTimeMillis();
        builder.setWhen(currentTimeMillis);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        long currentTimeMillis2 = System.currentTimeMillis();
        builder.setWhen(currentTimeMillis2);
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
        if (notificationManager == null) {
            return false;
        }
        notificationManager.notify(190418, builder.build());
        trackNotificationShown(6);
        return true;
    }

    /**
     * Read by MireRiaReminder: 0 means daily, 1 every three days, 2 weekly, and any other value
     * never.
     */
    public void setMireRiaFrequency(int frequency) {
        // Written under the key MireRiaReminder.getMinInterval reads, so its next shouldRemind
        // check uses the new interval.
        ReminderPreferences.PREFS.setInt(this.context, "frequency_junk_clean_reminder", frequency);
    }

    public final void trackNotificationShown(int type) {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.trackEvent();
    }
}
