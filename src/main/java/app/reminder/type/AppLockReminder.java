/*
 * Type-4 reminder that suggests locking apps. shouldRemind needs the four-day interval to have
 * elapsed, app lock to be off and the show counter not to be above 4. buildContent uses the cached
 * list of apps recommended for locking and returns null when that list is missing or empty. Each
 * successful remind stores the time through the base class and then increments the counter, which
 * ends the reminders after enough shows.
 */
package app.reminder.type;

import android.content.Context;
import android.text.Html;

import app.R;
import app.applock.core.AppLockManager;
import app.lock.settings.AppLockSettings;
import app.core.Logger;
import app.core.Preferences;
import app.notification.NotificationInfo;
import app.reminder.ReminderPreferences;

public class AppLockReminder extends Reminder {
    public static final Logger LOG = Logger.create(AppLockReminder.class);

    public AppLockReminder(Context context) {
        super(context, 4);
    }

    @Override
    public NotificationInfo buildContent() {
        NotificationInfo notificationInfo = new NotificationInfo();
        String[] recommendApps = AppLockManager.getInstance(this.context).getRecommendToLockAppsCache();
        // A null or empty cache returns null; Reminder.remind then shows nothing, so neither the
        // time nor the counter changes.
        if (recommendApps == null || recommendApps.length <= 0) {
            LOG.debug("No recommend apps for applock.");
            return null;
        }
        // The app count selects the plural form and also fills the number into it.
        notificationInfo.title = Html.fromHtml(this.context.getResources().getQuantityString(R.plurals.title_notification_applock, recommendApps.length, new Object[]{Integer.valueOf(recommendApps.length)}));
        notificationInfo.text = this.context.getString(R.string.notification_desc_applock);
        notificationInfo.subText = this.context.getString(R.string.protect);
        notificationInfo.largeIconResId = R.drawable.ic_notification_applock;
        notificationInfo.smallIconResId = R.drawable.ic_notification_applock_small;
        notificationInfo.tag = "action_jump_feature_page_applock";
        return notificationInfo;
    }

    @Override
    public long getLastRemindTime() {
        // -1 when it has never reminded, which Reminder.shouldRemind treats as long past due.
        return ReminderPreferences.PREFS.getLong(this.context, "last_remind_applock_time", -1);
    }

    @Override
    public int getNotificationId() {
        return 180827;
    }

    @Override
    public boolean remind() {
        boolean remind = super.remind();
        if (remind) {
            Preferences prefs = ReminderPreferences.PREFS;
            Context context = this.context;
            // The counter starts unset at -1, so the first successful remind stores 0. Shows
            // happen at stored values -1 through 4, six in all; after the sixth the value is 5 and
            // the check in shouldRemind stops further reminders.
            long times = prefs.getLong(context, "remind_applock_times", -1);
            ReminderPreferences.PREFS.setLong(this.context, "remind_applock_times", times + 1);
        }
        return remind;
    }

    @Override
    public void setLastRemindTime(long time) {
        ReminderPreferences.PREFS.setLong(this.context, "last_remind_applock_time", time);
    }

    @Override
    public boolean shouldRemind() {
        if (!super.shouldRemind()) {
            LOG.debug("Shouldn't remind because of min remind interval of the remind of AppLock.");
            return false;
        } else if (AppLockSettings.isLockEnabled(this.context)) {
            LOG.debug("Shouldn't remind because AppLock is already enabled.");
            return false;
        } else if (ReminderPreferences.PREFS.getLong(this.context, "remind_applock_times", -1) > 4) {
            LOG.debug("Shouldn't remind because remind times is reach the max times.");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public long getMinInterval() {
        // 345,600,000 ms is four days, replacing the base two-day interval.
        return 345600000;
    }
}
