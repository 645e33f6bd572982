/*
 * Type-1 reminder about memory use. shouldRemind passes only when the base two-day interval has
 * elapsed, the phone boost reminder setting is on (default on), AppManager reports that a boost is
 * needed and memory use is at least 60 percent. The checks run in that order and stop at the first
 * failure. buildContent never returns null and puts the current usage percent in the title.
 */
package app.reminder.type;

import android.content.Context;
import android.text.Html;

import app.R;
import app.boost.braviro.BraviRoManager;
import app.boost.braviro.monitor.AppManager;
import app.core.Logger;
import app.notification.NotificationInfo;
import app.reminder.ReminderPreferences;

public class BraviRoReminder extends Reminder {
    public static final Logger LOG = Logger.create(BraviRoReminder.class);

    public BraviRoReminder(Context context) {
        super(context, 1);
    }

    @Override
    public NotificationInfo buildContent() {
        NotificationInfo notificationInfo = new NotificationInfo();
        // Example: a used percent of 72 becomes "72%" for the title placeholder. This value comes
        // from AppManager, while the 60 percent check in shouldRemind reads BraviRoManager.
        String usage = String.valueOf(AppManager.getInstance(this.context).getMemoryInfo().getUsedPercent()) + "%";
        notificationInfo.title = Html.fromHtml(this.context.getString(R.string.title_notification_need_boost, new Object[]{usage}));
        notificationInfo.text = this.context.getString(R.string.notification_desc_phone_boost);
        notificationInfo.subText = this.context.getString(R.string.btn_notification_boost);
        notificationInfo.largeIconResId = R.drawable.img_notification_boost_logo;
        notificationInfo.smallIconResId = R.drawable.ic_notification_boost_small;
        notificationInfo.tag = "action_jump_feature_page_phone_booster";
        return notificationInfo;
    }

    @Override
    public long getLastRemindTime() {
        // -1 when it has never reminded, so the first interval check passes.
        return ReminderPreferences.PREFS.getLong(this.context, "last_remind_phone_boost_time", -1);
    }

    @Override
    public int getNotificationId() {
        // Id distinct from the other reminders, so cancel removes only this notification.
        return 180814;
    }

    @Override
    public void setLastRemindTime(long time) {
        ReminderPreferences.PREFS.setLong(this.context, "last_remind_phone_boost_time", time);
    }

    @Override
    public boolean shouldRemind() {
        if (!super.shouldRemind()) {
            LOG.debug("Shouldn't remind because of min remind interval of the remind of BraviRo.");
            return false;
        } else if (!ReminderPreferences.PREFS.getBoolean(this.context, "phone_boost_reminder_enabled", true)) {
            LOG.debug("Shouldn't remind because phone boost reminder is not enabled.");
            return false;
        } else if (!AppManager.getInstance(this.context).needsBoost()) {
            LOG.debug("Shouldn't remind because phone doesn't need to boost.");
            return false;
        } else if (BraviRoManager.getInstance(this.context).getMemoryInfo().getUsedPercent() < 60) {
            LOG.debug("Shouldn't remind because memory usage is under bottom threshold.");
            return false;
        } else {
            return true;
        }
    }
}
