/*
 * Type-3 reminder about running apps. shouldRemind needs the base two-day interval to have elapsed
 * and the battery saver reminder setting to be on, which is the default. buildContent counts the
 * running apps and returns null when there are none, so Reminder.remind then shows nothing and
 * leaves the last remind time unchanged.
 */
package app.reminder.type;

import android.content.Context;
import android.text.Html;

import app.R;
import app.core.Logger;
import app.notification.NotificationInfo;
import app.process.RunningAppManager;
import app.reminder.ReminderPreferences;

public class BatterySaverReminder extends Reminder {
    public static final Logger LOG = Logger.create(BatterySaverReminder.class);

    public BatterySaverReminder(Context context) {
        super(context, 3);
    }

    @Override
    public NotificationInfo buildContent() {
        // The count serves as both the plural selector and the number in the title; for example, 5
        // apps picks the plural form with 5 filled in.
        int size = RunningAppManager.getInstance(this.context).getRunningApps().size();
        if (size <= 0) {
            LOG.debug("No drain apps");
            return null;
        }
        NotificationInfo notificationInfo = new NotificationInfo();
        notificationInfo.title = Html.fromHtml(this.context.getResources().getQuantityString(R.plurals.title_notification_need_hibernate, size, new Object[]{Integer.valueOf(size)}));
        notificationInfo.text = this.context.getString(R.string.notification_desc_battery_saver);
        notificationInfo.subText = this.context.getString(R.string.btn_hibernate);
        notificationInfo.largeIconResId = R.drawable.img_notification_battery_drain_logo;
        notificationInfo.smallIconResId = R.drawable.ic_notification_battery_small;
        notificationInfo.tag = "action_jump_feature_page_battery_saver";
        return notificationInfo;
    }

    @Override
    public long getLastRemindTime() {
        // -1 when it has never reminded, so the first interval check passes.
        return ReminderPreferences.PREFS.getLong(this.context, "last_remind_battery_saver_time", -1);
    }

    @Override
    public int getNotificationId() {
        // Id distinct from the other reminders, so cancel removes only this notification.
        return 180826;
    }

    @Override
    public void setLastRemindTime(long time) {
        ReminderPreferences.PREFS.setLong(this.context, "last_remind_battery_saver_time", time);
    }

    @Override
    public boolean shouldRemind() {
        if (!super.shouldRemind()) {
            LOG.debug("Shouldn't remind because of min remind interval of the remind of BatterySaver.");
            return false;
        } else if (ReminderPreferences.PREFS.getBoolean(this.context, "battery_saver_reminder_enabled", true)) {
            return true;
        } else {
            LOG.debug("Shouldn't remind because of BatterySaver remind is not enabled.");
            return false;
        }
    }
}
