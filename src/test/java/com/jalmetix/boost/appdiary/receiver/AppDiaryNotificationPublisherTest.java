package com.jalmetix.boost.appdiary.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.alvavel.MediaStoreFake;
import app.diary.prefs.AppDiaryPrefs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDiaryNotificationPublisherTest {

    /** The user's switch in the system's usage-access settings. */
    public static void usageAccess(Application app, int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @Test
    public void dailyAlarmPostsTheReportNotificationOnlyWhenEnabledAndUsageGranted() {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreFake.agreedApp();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent alarm = new Intent(app, AppDiaryNotificationPublisher.class);

        // Usage access not granted: nothing is posted.
        usageAccess(app, AppOpsManager.MODE_IGNORED);
        AppDiaryPrefs.PREFS.setBoolean(app, "daily_report_enabled", true);
        new AppDiaryNotificationPublisher().onReceive(app, alarm);
        assertNull(shadowOf(notifications).getNotification(190307));

        usageAccess(app, AppOpsManager.MODE_ALLOWED);
        AppDiaryPrefs.PREFS.setBoolean(app, "daily_report_enabled", false);
        new AppDiaryNotificationPublisher().onReceive(app, alarm);
        assertNull(shadowOf(notifications).getNotification(190307));

        AppDiaryPrefs.PREFS.setBoolean(app, "daily_report_enabled", true);
        new AppDiaryNotificationPublisher().onReceive(app, alarm);
        Notification posted = shadowOf(notifications).getNotification(190307);
        assertNotNull(posted);
        assertEquals("app_diary", posted.getChannelId());
        assertNotNull(posted.contentIntent);
    }
}
