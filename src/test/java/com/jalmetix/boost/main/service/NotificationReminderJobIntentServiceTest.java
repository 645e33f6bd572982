package com.jalmetix.boost.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.remoteconfig.RemoteConfig;
import app.applock.core.AppLockManager;
import app.lock.settings.AppLockSettings;
import app.reminder.ReminderNotifier;
import app.reminder.ReminderPreferences;

@RunWith(RobolectricTestRunner.class)
public class NotificationReminderJobIntentServiceTest {

    /** On unlock the one due reminder (app lock) is posted; the next run within the interval posts nothing. */
    @Test
    public void postsDueReminderOncePerInterval() {
        Application app = RuntimeEnvironment.getApplication();
        // Singletons from an earlier test in the shared sandbox hold that test's app.
        ReminderNotifier.instance = null;
        AppLockManager.sInstance = null;
        // An earlier test's config would set the reminder interval; this one runs on the default.
        RemoteConfig.configJson = null;
        ReminderNotifier.getInstance(app).setMireRiaFrequency(3);
        ReminderPreferences.PREFS.setBoolean(app, "phone_boost_reminder_enabled", false);
        ReminderPreferences.PREFS.setBoolean(app, "cpu_cooler_reminder_enabled", false);
        ReminderPreferences.PREFS.setBoolean(app, "battery_saver_reminder_enabled", false);
        AppLockSettings.store.setString(app, "installed_recommend_to_lock_apps_cache", "com.a|com.b");
        AppLockSettings.store.setLong(app, "cache_installed_recommend_to_lock_apps_time", System.currentTimeMillis());

        NotificationReminderJobIntentService service = Robolectric.buildService(NotificationReminderJobIntentService.class).create().get();
        service.onHandleWork(new Intent());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(180827);
        assertNotNull(notification);
        assertEquals("action_jump_feature_page_applock",
                shadowOf(notification.contentIntent).getSavedIntent().getAction());
        assertEquals(0L, ReminderPreferences.PREFS.getLong(app, "remind_applock_times", -1));
        assertEquals(Integer.valueOf(4), ReminderNotifier.getInstance(app).pendingIds.peek());

        manager.cancelAll();
        ReminderPreferences.PREFS.setLong(app, "last_remind_applock_time", -1);
        service.onHandleWork(new Intent());
        Notification again = shadowOf(manager).getNotification(180827);
        assertNull(again == null ? "" : shadowOf(again.contentIntent).getSavedIntent().getAction(), again);
    }
}
