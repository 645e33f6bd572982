/*
 * Builds and shows a high-priority notification inviting the user to scan upgraded apps, with the
 * count from UpgradedAppChecker in the title. It uses the shared ReminderNotifier's context for
 * every system call. On Android O and later it creates the antivirus channel first. It then fills
 * a custom RemoteViews layout and attaches a tap intent that opens the antivirus feature page.
 * Once the notification is posted, it asks the notifier to record that it was shown.
 */
package app.antivirus.realtime;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.config.JalmeTixManager;
import app.reminder.ReminderNotifier;

public class UpgradedAppNotifier implements Runnable {
    public final Context appContext;
    /**
     * Holds the running upgraded-app counter read from preferences; it is formatted into the title
     * string.
     */
    public final int threatCount;

    public UpgradedAppNotifier(UpgradedAppChecker upgradedAppChecker, Context appContext, int threatCount) {
        this.appContext = appContext;
        this.threatCount = threatCount;
    }

    @Override
    public void run() {
        ReminderNotifier notifier = ReminderNotifier.getInstance(appContext);
        int count = this.threatCount;
        // Channels exist only from Android O on. Calling createNotificationChannel again with an
        // existing id does not duplicate the channel, so running this on every call is fine. It
        // makes sure the channel exists before the builder below targets the "antivirus" id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) notifier.context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel channel = new NotificationChannel("antivirus",
                        notifier.context.getString(StringResources.title_anti_virus),
                        NotificationManager.IMPORTANCE_HIGH);
                // A null sound and disabled vibration keep this high-importance channel silent.
                channel.setSound(null, null);
                channel.enableVibration(false);
                notificationManager.createNotificationChannel(channel);
            }
        }
        RemoteViews views = new RemoteViews(notifier.context.getPackageName(), LayoutRes.notification_reminder);
        Intent intent = JalmeTixManager.getInstance()
                .createActionIntent(notifier.context, "action_jump_feature_page_antivirus");
        // The action intent opens the antivirus feature page, and this extra records the
        // notification as its source.
        intent.putExtra("source", "Notification");
        // With request code 0 and FLAG_UPDATE_CURRENT, a matching earlier PendingIntent is reused
        // and its extras are replaced with these.
        PendingIntent contentIntent = PendingIntent.getActivity(notifier.context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(notifier.context, "antivirus");
        // The title is allowed to wrap and is parsed from HTML with the count substituted. The
        // content line is hidden, so the title carries the whole message.
        views.setBoolean(IdRes.tv_title, "setSingleLine", false);
        views.setTextViewText(IdRes.tv_title, Html.fromHtml(notifier.context.getResources()
                .getString(StringResources.text_scan_upgraded_apps, count)));
        views.setViewVisibility(IdRes.tv_content, View.GONE);
        views.setImageViewResource(IdRes.iv_logo, DrawableRes.ic_notification_antivirus);
        views.setTextViewText(IdRes.btn_action, notifier.context.getString(StringResources.scan));
        builder.setCustomContentView(views);
        builder.setSmallIcon(DrawableRes.ic_notification_antivirus_small);
        builder.setContentIntent(contentIntent);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setWhen(System.currentTimeMillis());
        NotificationManager notificationManager =
                (NotificationManager) notifier.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // A fixed id means each new count replaces the earlier notification instead of adding
            // another. Shown-tracking happens only when a NotificationManager was obtained.
            notificationManager.notify(190719, builder.build());
            notifier.trackNotificationShown(9);
        }
    }
}
