/*
 * Broadcast receiver that posts the daily App Diary notification. It exits early on a null intent,
 * when the daily report is disabled, or when usage access is unsupported or not granted. Otherwise
 * it fills a custom RemoteViews layout, ensures the "app_diary" channel exists on Android O and
 * later, and posts the notification under a fixed id. AppDiaryReportActivity.showReport later
 * cancels that same id.
 */
package com.jalmetix.boost.appdiary.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util.PermissionGuide;
import app.config.JalmeTixManager;
import app.diary.prefs.AppDiaryPrefs;
import app.reminder.ReminderNotifier;
import app.core.Logger;

public class AppDiaryNotificationPublisher extends BroadcastReceiver {
    public static final Logger LOG = Logger.create("AppDiaryNotificationPublisher");

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        LOG.info("==> onReceive");
        // Checked before the permission checks, so a disabled report never builds a notification.
        if (!AppDiaryPrefs.isDailyReportEnabled(context)) {
            LOG.info("daily report not enabled");
            return;
        }
        // Without usage access there is no data to report, so nothing is posted.
        if (!PermissionGuide.isSdkSupported() || !PermissionGuide.isUsageGranted(context)) {
            return;
        }
        ReminderNotifier notifier = ReminderNotifier.getInstance(context);
        // From Android O a notification needs an existing channel. Creating it on every broadcast
        // is harmless because re-creating an existing channel id does not reset what the user has
        // changed. Sound and vibration are switched off even though importance is high.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager channelManager = (NotificationManager) notifier.context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (channelManager != null) {
                NotificationChannel channel = new NotificationChannel("app_diary",
                        notifier.context.getString(StringResources.title_app_diary), NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(null, null);
                channel.enableVibration(false);
                channelManager.createNotificationChannel(channel);
            }
        }
        RemoteViews remoteViews = new RemoteViews(notifier.context.getPackageName(), LayoutRes.notification_reminder);
        // The tap target opens the App Diary page. The "source" extra marks that it came from the
        // notification, whereas AppDiaryActivity.openAppDiaryPage uses "AppDiaryReport".
        Intent contentIntent = JalmeTixManager.getInstance().createActionIntent(notifier.context, "action_jump_feature_page_app_diary");
        contentIntent.putExtra("source", "Notification");
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
        // 0, so each new notification carries the current intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(notifier.context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(notifier.context, "app_diary");
        // The title goes through Html.fromHtml, so markup in the string resource is rendered in
        // the custom layout.
        remoteViews.setTextViewText(IdRes.tv_title, Html.fromHtml(notifier.context.getResources().getString(StringResources.title_app_diary)));
        remoteViews.setTextViewText(IdRes.tv_content, notifier.context.getString(StringResources.slogan_app_diary));
        remoteViews.setImageViewResource(IdRes.iv_logo, DrawableRes.ic_notification_app_diary);
        remoteViews.setTextViewText(IdRes.btn_action, notifier.context.getString(StringResources.check));
        // Custom content view, small icon, content intent, time, auto cancel and priority
        builder.setContent(remoteViews);
        builder.setSmallIcon(DrawableRes.ic_notification_app_diary_small);
        builder.setContentIntent(pendingIntent);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setWhen(System.currentTimeMillis());
        NotificationManager notificationManager = (NotificationManager) notifier.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Fixed id 190307: each new post replaces the previous daily notification rather than
            // stacking another one. showReport cancels it by the same id.
            notificationManager.notify(190307, builder.build());
            // Tracking runs only when a NotificationManager was found and notify was called.
            notifier.trackNotificationShown(8);
        }
    }
}
