package com.jalmetix.boost.telsara.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.main.service.AppNotificationListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.notification.db.JunkNotificationDao;
import app.notification.db.TelsaRaDatabase;
import app.telsara.data.TelsaRaRepository;
import d.h.a.notification.clean.TelsaRaListener;
import wifi.boost.earn.R;

@RunWith(RobolectricTestRunner.class)
public class TelsaRaMainActivityTest {

    /** A posted notification of a non-whitelisted app is captured into the list; "clean all" empties it. */
    @Test
    public void captureListAndClean() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelsaRaRepository.instance = null; // a singleton from an earlier test in the shared sandbox holds that test's app
        TelsaRaRepository.getInstance(app).enableTelsaRa();

        AppNotificationListenerService listener = Robolectric.setupService(AppNotificationListenerService.class);
        Notification notification = new NotificationCompat.Builder(app, "x").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Big sale").setContentText("50% off").build();
        listener.onNotificationPosted(new StatusBarNotification("com.shop.app", "com.shop.app", 7, null, 10123, 0, 0,
                notification, Process.myUserHandle(), System.currentTimeMillis()));
        shadowOf(((TelsaRaListener) listener.listeners.get(0)).workerHandler.getLooper()).idle();
        assertEquals(1, junkCount(app));

        TelsaRaMainActivity activity = Robolectric.buildActivity(TelsaRaMainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_junk_notifications);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());

        activity.findViewById(R.id.btn_clean_all).performClick();
        for (int i = 0; i < 100 && junkCount(app) > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, junkCount(app));
    }

    /** Two apps that post notifications with the same id each keep their own captured row. */
    @Test
    public void sameNotificationIdFromTwoAppsKeepsBothRows() {
        Application app = RuntimeEnvironment.getApplication();
        TelsaRaDatabase.instance = null;
        TelsaRaRepository.instance = null;
        TelsaRaRepository.getInstance(app).enableTelsaRa();

        AppNotificationListenerService listener = Robolectric.setupService(AppNotificationListenerService.class);
        for (String pkg : new String[]{"com.shop.app", "com.news.app"}) {
            Notification notification = new NotificationCompat.Builder(app, "x").setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle("Hello from " + pkg).build();
            listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 10123, 0, 0,
                    notification, Process.myUserHandle(), System.currentTimeMillis()));
        }
        shadowOf(((TelsaRaListener) listener.listeners.get(0)).workerHandler.getLooper()).idle();
        assertEquals(2, junkCount(app));
        TelsaRaDatabase.instance = null;
    }

    private static int junkCount(Application app) {
        android.database.Cursor cursor = new JunkNotificationDao(app).queryAll();
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
