/*
 * Base for the reminder types. Subclasses supply the content, a notification id and storage for
 * their last remind time. This class decides when a reminder is due from that time and the minimum
 * interval, shows the notification and cancels it by id. remind does not call shouldRemind itself.
 */
package app.reminder.type;

import android.app.NotificationManager;
import android.content.Context;

import app.notification.NotificationInfo;
import app.util.CommonUtils;

public abstract class Reminder {
    public Context context;

    public Reminder(Context context, int type) {
        this.context = context.getApplicationContext();
    }

    public abstract NotificationInfo buildContent();

    public abstract long getLastRemindTime();

    public abstract int getNotificationId();

    /**
     * 172,800,000 ms is two days. Subclasses may override it, and a value of zero or less turns
     * the reminder off in shouldRemind.
     */
    public long getMinInterval() {
        return 172800000L;
    }

    public abstract void setLastRemindTime(long time);

    public void cancel() {
        NotificationManager notificationManager = (NotificationManager) this.context.getApplicationContext().getSystemService("notification");
        if (notificationManager != null) {
            notificationManager.cancel(getNotificationId());
        }
    }

    public boolean remind() {
        NotificationInfo buildContent = buildContent();
        boolean shown = false;
        // Null content skips the show. The time is stored only when CommonUtils reports the
        // notification shown, so a failed show leaves the reminder due.
        if (buildContent != null && CommonUtils.showReminderNotification(this.context, buildContent, getNotificationId())) {
            shown = true;
        }
        if (shown) {
            setLastRemindTime(System.currentTimeMillis());
        }
        return shown;
    }

    public boolean shouldRemind() {
        long minInterval = getMinInterval();
        // Example with the default interval: a last remind at 1,000,000 ms and now at 173,800,001
        // ms gives 172,800,001, which is above the interval, so it is due; a difference of exactly
        // 172,800,000 is not.
        if (minInterval <= 0) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long lastRemindTime = getLastRemindTime();
        // A last remind time in the future (clock changed) also counts as due.
        return currentTimeMillis < lastRemindTime || currentTimeMillis - lastRemindTime > minInterval;
    }
}
