/*
 * Picks and posts at most one reminder notification per run, limited by a configurable interval.
 * enqueueWork schedules a run. onHandleWork checks the last remind time, asks ReminderNotifier
 * whether each of the five reminder types should remind, chooses one, shows it and records the
 * time. ReminderNotifier.pendingIds keeps the shown reminder types in order, so the oldest can be
 * dismissed when two are already out.
 */
package com.jalmetix.boost.main.service;

import android.content.Context;
import android.content.Intent;

import app.remoteconfig.ConfigManager;
import app.reminder.ReminderNotifier;
import app.reminder.ReminderPreferences;
import app.reminder.type.Reminder;
import app.util.BaseActivity;

import androidx.core.app.JobIntentService;

import java.util.ArrayList;
import java.util.Random;

public class NotificationReminderJobIntentService extends BaseActivity {

    public static void enqueueWork(Context context) {
        // The same job id is used on every call, so all enqueued work shares one id.
        final int WORK_ID = 180908;
        Intent intent = new Intent(context, NotificationReminderJobIntentService.class);
        JobIntentService.enqueueWork(context, NotificationReminderJobIntentService.class, WORK_ID, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        ReminderNotifier notifier = ReminderNotifier.getInstance(this);
        long currentTimeMillis = System.currentTimeMillis();
        Context context = notifier.context;
        // With no stored time the default of -1 makes elapsed one more than the current time, so
        // the first run counts as long past; a negative elapsed, from a clock set back, also lets
        // a reminder through.
        long elapsed = currentTimeMillis - ReminderPreferences.PREFS.getLong(context, "last_remind_time", -1L);
        // The interval comes from the remote config key NotificationRemindInterval and defaults to
        // 7200000 ms, which is two hours.
        if (elapsed > 0L && elapsed < ConfigManager.getInstance().getLong("app", "NotificationRemindInterval", 7200000L)) {
            ReminderNotifier.LOG.debug("Less than 1 hour since last notification remind.");
        } else {
            int[] types = {0, 1, 2, 3, 4};
            ArrayList<Integer> candidates = new ArrayList<>();
            int type = 0;
            for (int index = 0; index < 5; index++) {
                int candidate = types[index];
                Reminder reminder = notifier.createReminder(candidate);
                if (reminder != null && reminder.shouldRemind()) {
                    candidates.add(Integer.valueOf(candidate));
                    ReminderNotifier.LOG.debug("Should remind for type: " + candidate);
                } else {
                    ReminderNotifier.LOG.debug("Should not remind for type: " + candidate);
                }
            }
            int size = candidates.size();
            if (size > 0) {
                // Type 0 takes priority; otherwise pick one of the candidates at random
                if (size == 1) {
                    type = candidates.get(0);
                } else if (!candidates.contains(0)) {
                    type = candidates.get(new Random().nextInt(size));
                }
                ReminderNotifier.LOG.debug("Random choose type: " + type);
                Reminder reminder = notifier.createReminder(type);
                // The time is stored and the queue updated only when remind reports success.
                if (reminder != null && reminder.remind()) {
                    ReminderNotifier.LOG.debug("Send notification remind, type: " + type);
                    notifier.trackNotificationShown(type);
                    Context remindContext = notifier.context;
                    long remindTime = System.currentTimeMillis();
                    ReminderPreferences.PREFS.setLong(remindContext, "last_remind_time", remindTime);
                    // Keep at most two reminders shown; dismiss the oldest one
                    if (notifier.pendingIds.size() >= 2) {
                        // For example, pendingIds [1, 3] with new type 2 polls 1 and cancels it,
                        // leaving [3, 2] after the add; a polled type equal to the new one is not
                        // cancelled, because it is being shown again.
                        int oldestType = notifier.pendingIds.poll().intValue();
                        if (type != oldestType) {
                            Reminder oldestReminder = notifier.createReminder(oldestType);
                            if (oldestReminder != null) {
                                ReminderNotifier.LOG.debug("Dismiss notification for type: " + oldestType);
                                oldestReminder.cancel();
                            }
                        }
                    }
                    // Removing before adding keeps each type in the queue at most once and moves a
                    // re-shown type to the newest end.
                    notifier.pendingIds.remove(Integer.valueOf(type));
                    notifier.pendingIds.add(type);
                }
            }
        }
    }
}
