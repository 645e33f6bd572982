package com.jalmetix.boost.telsara.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.notification.db.TelsaRaDatabase;
import app.notification.intercept.NotificationInterceptor;
import app.telsara.data.TelsaRaRepository;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import wifi.boost.earn.R;

@RunWith(RobolectricTestRunner.class)
public class TelsaRaSettingActivityTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** The settings list the launcher apps; an app's switch stops capturing its notifications; the master switch turns cleaning off. */
    @Test
    public void perAppSwitchAndMasterSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        // Singletons from an earlier test in the shared sandbox hold that test's app; the list loads at once.
        TelsaRaRepository.instance = null;
        TelsaRaDatabase.instance = null;
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.shop.app";
        launcher.activityInfo.name = "com.shop.app.Main";
        launcher.activityInfo.applicationInfo = new ApplicationInfo();
        launcher.activityInfo.applicationInfo.packageName = "com.shop.app";
        launcher.nonLocalizedLabel = "Shop";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        TelsaRaRepository.getInstance(app).enableTelsaRa();
        StatusBarNotification posted = new StatusBarNotification("com.shop.app", "com.shop.app", 7, null, 10123, 0, 0,
                new NotificationCompat.Builder(app, "x").setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Sale").build(),
                Process.myUserHandle(), System.currentTimeMillis());

        TelsaRaSettingActivity activity = Robolectric.buildActivity(TelsaRaSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NotificationInterceptor.shouldIntercept(app, posted));
        RecyclerView list = activity.findViewById(R.id.rv_notification_apps);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.sw_intercept).performClick();
        assertFalse(NotificationInterceptor.shouldIntercept(app, posted));

        activity.findViewById(R.id.sw_enable).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(TelsaRaRepository.getInstance(app).isTelsaRaEnabled());
    }
}
