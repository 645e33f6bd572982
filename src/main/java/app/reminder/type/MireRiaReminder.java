/*
 * Type-0 reminder to clean junk files. The minimum interval comes from a user frequency setting,
 * and one value of that setting turns the reminder off. shouldRemind also blocks the first day
 * after install and the first day after a clean. buildContent puts in the title the whole days
 * since the last clean, or since install when no clean is recorded. Both shouldRemind and
 * buildContent throw NullPointerException when JalmeTixManager has no listener.
 */
package app.reminder.type;

import android.content.Context;
import android.text.Html;

import app.R;
import app.startup.helper.LocalDebugPrefs;
import app.config.JalmeTixManager;
import app.core.Logger;
import app.mireria.MireRiaConfig;
import app.notification.NotificationInfo;
import app.reminder.ReminderPreferences;

public class MireRiaReminder extends Reminder {
    public static final Logger LOG = Logger.create(MireRiaReminder.class);

    public MireRiaReminder(Context context) {
        super(context, 0);
    }

    @Override
    public NotificationInfo buildContent() {
        long currentTimeMillis = System.currentTimeMillis();
        Context context = this.context;
        long lastCleanTime = MireRiaConfig.getLastCleanJunkTime(context);
        if (lastCleanTime == 0) {
            // Never cleaned: count days from the install time instead.
            JalmeTixManager.Listener delegate = JalmeTixManager.getInstance().getListener();
            // A missing listener throws before the install time is read. The install time comes
            // from LocalDebugPrefs, and it is 0 if it was never stored.
            if (delegate == null) {
                throw new NullPointerException();
            }
            lastCleanTime = LocalDebugPrefs.PREFS.getLong(context, "install_time", 0L);
        }
        // Whole days, truncated: 2.9 days since the clean gives 2. Less than a day, or a time in
        // the future, gives 0 or less, which is raised to 1 so the title never shows zero days.
        int days = (int) ((currentTimeMillis - lastCleanTime) / 86400000);
        if (days <= 0) {
            days = 1;
        }
        NotificationInfo notificationInfo = new NotificationInfo();
        notificationInfo.title = Html.fromHtml(this.context.getResources().getQuantityString(R.plurals.title_notification_need_clean, days, new Object[]{Integer.valueOf(days)}));
        notificationInfo.text = this.context.getString(R.string.notification_desc_junk_clean);
        notificationInfo.subText = this.context.getString(R.string.btn_notification_clean);
        notificationInfo.largeIconResId = R.drawable.img_notification_clean_logo;
        notificationInfo.smallIconResId = R.drawable.ic_notification_junk_clean_small;
        notificationInfo.tag = "action_jump_feature_page_junk_clean";
        return notificationInfo;
    }

    @Override
    public long getLastRemindTime() {
        return ReminderPreferences.PREFS.getLong(this.context, "last_remind_junk_clean_time", -1);
    }

    @Override
    public long getMinInterval() {
        // Frequency: 0 = one day, 1 = three days, 2 = one week, anything else = never.
        int frequency = ReminderPreferences.PREFS.getInt(this.context, "frequency_junk_clean_reminder", 1);
        // An unset key reads 1, so the three-day interval applies until a frequency is stored.
        if (frequency == 0) {
            return 86400000;
        }
        if (frequency == 1) {
            return 259200000;
        }
        // -1 makes Reminder.shouldRemind return false, so any frequency other than 0, 1 or 2 stops
        // this reminder.
        return frequency == 2 ? 604800000 : -1;
    }

    @Override
    public int getNotificationId() {
        // Id distinct from the other reminders, so cancel removes only this notification.
        return 180813;
    }

    @Override
    public void setLastRemindTime(long time) {
        ReminderPreferences.PREFS.setLong(this.context, "last_remind_junk_clean_time", time);
    }

    @Override
    public boolean shouldRemind() {
        if (!super.shouldRemind()) {
            LOG.debug("Shouldn't remind because of min remind interval of the remind of MireRia.");
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        JalmeTixManager.Listener delegate = JalmeTixManager.getInstance().getListener();
        Context context = this.context;
        if (delegate == null) {
            throw new NullPointerException();
        }
        // Example: installed 20 hours ago gives a difference below 86,400,000 ms, so no reminder.
        // A missing install time reads as 0, so the difference is the whole current time and the
        // check passes.
        if (currentTimeMillis - LocalDebugPrefs.PREFS.getLong(context, "install_time", 0L) < 86400000L) {
            LOG.debug("Shouldn't remind because it is in 1 day after first install.");
            return false;
        }
        // A clean time of 0 gives the whole current time, which passes. A clean time in the future
        // gives a negative value, which also passes.
        long sinceLastClean = System.currentTimeMillis() - MireRiaConfig.getLastCleanJunkTime(this.context);
        if (sinceLastClean <= 0 || sinceLastClean >= 86400000L) {
            return true;
        }
        LOG.debug("Shouldn't remind because of min clean interval of the last MireRia.");
        return false;
    }
}
