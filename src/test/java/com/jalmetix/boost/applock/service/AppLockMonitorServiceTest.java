package com.jalmetix.boost.applock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jalmetix.boost.applock.business.lockingscreen.AppLockingActivity;
import com.jalmetix.boost.applock.ui.activity.InitAppLockActivityTest;
import core.suite.common.ui.view.dialpad.DialPadButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.applock.core.AppLockManager;
import app.applock.core.BreakInManager;
import app.applock.core.LockCodeUtils;
import app.lock.data.AppLockDatabase;
import app.lock.foreground.AppMonitor;
import app.lock.foreground.UsageController;
import app.lock.monitor.AppLockMonitor;
import app.lock.monitor.LockedAppWhitelist;
import app.lock.screen.LockingScreenController;
import app.lock.settings.LockPreferences;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLockMonitorServiceTest {

    /** The app-lock singletons keep the context of the first test that made them. */
    public static void resetAppLock() {
        AppLockManager.sInstance = null;
        AppLockDatabase.instance = null;
        LockPreferences.instance = null;
        AppLockMonitor.instance = null;
        AppMonitor.instance = null;
        UsageController.instance = null;
        LockedAppWhitelist.instance = null;
        LockingScreenController.instance = null;
        BreakInManager.instance = null;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The system's usage events (the app has usage access): the package moved to the foreground. */
    public static void foreground(String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    public static void press(AppLockingActivity lock, int code) {
        for (DialPadButton key : lock.lockView.dialPad.keyViews) {
            if (key.getCode() == code) {
                key.performClick();
            }
        }
    }

    public static void type(AppLockingActivity lock, String digits) {
        for (char c : digits.toCharArray()) {
            press(lock, c - '0');
        }
    }

    @Before
    public void setUp() {
        resetAppLock();
    }

    @Test
    public void lockedAppInForegroundGetsLockScreenThatThePinOpens() throws Exception {
        InitAppLockActivityTest.hostServices();
        Application app = RuntimeEnvironment.getApplication();
        LockCodeUtils.savePinCode(app, "1234");
        AppLockManager.getInstance(app).addLockedApps(Collections.singletonList("com.tencent.mm"));
        foreground("com.example.notes");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        ServiceController<AppLockMonitorService> service = Robolectric.buildService(AppLockMonitorService.class,
                new Intent(app, AppLockMonitorService.class).setAction("start_monitor")).create().startCommand(0, 1);
        try {
            await(() -> "com.example.notes".equals(AppMonitor.instance.lastPackageName));
            assertTrue(shadowOf(app).peekNextStartedActivity() == null);

            foreground("com.tencent.mm");
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(AppLockingActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("com.tencent.mm", intent.getStringExtra("package_name"));

            AppLockingActivity lock = Robolectric.buildActivity(AppLockingActivity.class, intent).setup().get();
            type(lock, "4321");
            assertFalse(lock.isFinishing());
            lock.lockView.passwordEntry.setText("");
            type(lock, "1234");
            assertTrue(lock.isFinishing());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void helperServiceGivesTheForegroundNotificationAChannel() {
        ServiceController<AppLockMonitorService> service = Robolectric.buildService(AppLockMonitorService.class).create();
        try {
            Robolectric.buildService(AppLockMonitorHelperService.class).create().startCommand(0, 1);
            Notification notification = shadowOf(service.get()).getLastForegroundNotification();
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            assertNotNull(notification.getChannelId());
            assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        } finally {
            service.destroy();
        }
    }
}
