/*
 * Type-2 reminder about CPU temperature. shouldRemind needs the base two-day interval to have
 * elapsed, the CPU cooler reminder setting to be on (default on) and a TallaRix monitor reading of
 * at least 30.0, and it stops at the first check that fails. buildContent never returns null and
 * uses fixed strings with no values filled in. The last remind time lives in ReminderPreferences
 * under its own key.
 */
package app.reminder.type;

import android.content.Context;
import android.text.Html;

import app.R;
import app.core.Logger;
import app.tallarix.TallaRixManager;
import app.notification.NotificationInfo;
import app.reminder.ReminderPreferences;

public class TallaRixReminder extends Reminder {
    public static final Logger LOG = Logger.create(TallaRixReminder.class);

    public TallaRixReminder(Context context) {
        super(context, 2);
    }

    @Override
    public NotificationInfo buildContent() {
        NotificationInfo notificationInfo = new NotificationInfo();
        notificationInfo.title = Html.fromHtml(this.context.getString(R.string.title_notification_need_cool));
        notificationInfo.text = this.context.getString(R.string.notification_desc_cpu_cooler);
        notificationInfo.subText = this.context.getString(R.string.btn_notification_cool);
        notificationInfo.largeIconResId = R.drawable.img_notification_cool_logo;
        notificationInfo.smallIconResId = R.drawable.ic_notification_cpu_small;
        notificationInfo.tag = "action_jump_feature_page_cpu_cooler";
        return notificationInfo;
    }

    @Override
    public long getLastRemindTime() {
        // -1 when it has never reminded, so the first interval check passes.
        return ReminderPreferences.PREFS.getLong(this.context, "last_remind_cpu_cooler_time", -1);
    }

    @Override
    public int getNotificationId() {
        // Id distinct from the other reminders, so cancel removes only this notification.
        return 180815;
    }

    @Override
    public void setLastRemindTime(long time) {
        ReminderPreferences.PREFS.setLong(this.context, "last_remind_cpu_cooler_time", time);
    }

    @Override
    public boolean shouldRemind() {
        if (!super.shouldRemind()) {
            LOG.debug("Shouldn't remind because of min remind interval of the remind of TallaRix.");
            return false;
        } else if (!ReminderPreferences.PREFS.getBoolean(this.context, "cpu_cooler_reminder_enabled", true)) {
            LOG.debug("Shouldn't remind because of TallaRix remind is not enabled.");
            return false;
        } else if (TallaRixManager.getInstance(this.context).monitor.getTemperature(1) < 30.0f) {
            LOG.debug("Shouldn't remind because of TallaRix is under bottom line");
            return false;
        } else {
            return true;
        }
    }
}
