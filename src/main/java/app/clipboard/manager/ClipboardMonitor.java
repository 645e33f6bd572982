/*
 * Watches the system primary clip and records each new non-empty text as a row in the clip_content
 * table, optionally posting a rate-limited notification. The change listener pushes a ClipContent
 * into a subject. A subscription made in the constructor takes each item on the computation
 * scheduler, inserts it and posts a ClipboardManagerPlaceholder event on success. The listener is
 * attached only after startMonitoring passes the API-level and remote-config checks. The tasks
 * reach this single instance through getInstance and set clips through its clipboardManager, which
 * feeds back into the same listener.
 */
package app.clipboard.manager;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.jalmetix.boost.clipboardmanager.model.ClipContent;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import clipboard.manager.config.ClipboardManagerConfig;
import clipboard.manager.data.ClipContentDao;
import clipboard.manager.model.ClipboardManagerPlaceholder;
import app.config.JalmeTixManager;
import app.reminder.ReminderNotifier;
import app.reminder.ReminderPreferences;
import app.util.datetime.TimeUtils;

import app.core.Logger;
import app.remoteconfig.ConfigManager;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import org.greenrobot.eventbus.EventBus;

/**
 * Monitors the system clipboard and saves new clip text to the local database.
 */
public class ClipboardMonitor {
    public static final Logger logger = Logger.forClass(ClipboardMonitor.class);

    /**
     * Shared instance, created by getInstance; it keeps the application context rather than the
     * caller's context.
     */
    @SuppressLint("StaticFieldLeak")
    public static ClipboardMonitor instance = null;

    /**
     * True once the listener is registered; startMonitoring checks it so the listener is never
     * added twice.
     */
    public boolean listening = false;

    public Context appContext;
    public ClipboardManager clipboardManager;

    /**
     * Carries clips from the listener to the database subscription. A PublishSubject drops items
     * that have no subscriber, so the constructor subscribes right away.
     */
    public PublishSubject<ClipContent> clipSubject = PublishSubject.create();

    public final ClipboardManager.OnPrimaryClipChangedListener clipListener =
            new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    logger.debug("==> onPrimaryClipChanged");
                    // Missing, empty or non-text clips give null or an empty string here and are
                    // ignored; this includes the clip set by clearClipboard.
                    String primaryClipText = getClipText();
                    if (!TextUtils.isEmpty(primaryClipText)) {
                        logger.debug("new primaryClipText, length: " + primaryClipText.length());
                        // The timestamp is taken when the change happens, not when the row is
                        // later written on the computation scheduler.
                        clipSubject.onNext(new ClipContent(System.currentTimeMillis(), primaryClipText));

                        Context context = appContext;
                        // The notification setting counts as on when it was never stored.
                        boolean isChangeNotificationEnabled = ClipboardManagerConfig.settings.getBoolean(context, "clipboard_change_notification_enabled", true);
                        if (isChangeNotificationEnabled) {
                            ReminderNotifier notifier = ReminderNotifier.getInstance(context);
                            long now = System.currentTimeMillis();
                            // The stored time defaults to 0, so the first change always qualifies.
                            // Example: last 100000 and now 130000 gives a gap of 30000, which is
                            // not over 60000, so no notification is posted.
                            long lastRemindTime = ReminderPreferences.PREFS.getLong(notifier.context, "last_remind_clipboard_time", 0L);
                            // Remind at most once a minute, or again when the clock went back
                            if (now < lastRemindTime || now - lastRemindTime > 60000L) {
                                // Channels exist only from Android O; creating an existing channel
                                // again does not duplicate it, so this can run on every reminder.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    NotificationManager channelManager = (NotificationManager) notifier.context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    if (channelManager != null) {
                                        channelManager.createNotificationChannel(new NotificationChannel("clip_board",
                                                notifier.context.getString(StringResources.title_clipboard_manager), NotificationManager.IMPORTANCE_HIGH));
                                    }
                                }
                                // The custom layout is filled with a title, a body text, a logo
                                // and the formatted current time.
                                RemoteViews views = new RemoteViews(notifier.context.getApplicationContext().getPackageName(),
                                        LayoutRes.notification_clipboard);
                                // Tapping the notification opens the clipboard feature page with
                                // "Notification" as the source. FLAG_UPDATE_CURRENT makes the
                                // reused request code 0 carry these extras.
                                Intent intent = JalmeTixManager.getInstance().createActionIntent(notifier.context, "action_jump_feature_page_clip_board");
                                intent.putExtra("source", "Notification");
                                PendingIntent pendingIntent = PendingIntent.getActivity(notifier.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(notifier.context, "clip_board");
                                views.setTextViewText(IdRes.tv_title,
                                        Html.fromHtml(notifier.context.getResources().getString(StringResources.title_clipboard_content)));
                                views.setTextViewText(IdRes.tv_content, notifier.context.getString(StringResources.text_notification_clip_board));
                                views.setImageViewResource(IdRes.iv_logo, DrawableRes.ic_notification_clipboard);
                                views.setTextViewText(IdRes.tv_time, TimeUtils.formatDateTime(notifier.context, System.currentTimeMillis()));
                                builder.setCustomContentView(views);
                                builder.setSmallIcon(DrawableRes.ic_notification_clipboard_small);
                                builder.setContentIntent(pendingIntent);
                                builder.setWhen(System.currentTimeMillis());
                                builder.setAutoCancel(true);
                                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                                // The notification is kept off the lock screen.
                                builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
                                builder.setWhen(System.currentTimeMillis());
                                NotificationManager notificationManager = (NotificationManager) notifier.context.getSystemService(Context.NOTIFICATION_SERVICE);
                                if (notificationManager != null) {
                                    // The fixed ID makes each reminder replace the previous one.
                                    // The reminder time is saved only after a notification was
                                    // posted, so a missing manager leaves the next change
                                    // eligible.
                                    notificationManager.notify(190509, builder.build());
                                    ReminderPreferences.PREFS.setLong(notifier.context, "last_remind_clipboard_time", now);
                                    notifier.trackNotificationShown(7);
                                }
                            }
                        }
                    }
                }
            };

    public ClipboardMonitor(Context context) {
        appContext = context.getApplicationContext();
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // Each emitted clip becomes one row with isviewed 0, written on the computation scheduler
        // rather than on the thread that emitted it.
        clipSubject
                .observeOn(Schedulers.computation())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        ClipContent clipContent = (ClipContent) o;
                        ClipContentDao dao = new ClipContentDao(appContext);
                        ContentValues values = new ContentValues();
                        values.put("timestamp", clipContent.timestamp);
                        values.put("text", clipContent.text);
                        values.put("isviewed", 0);
                        // insert returns -1 on failure; that case is only logged, and no event is
                        // posted.
                        if (dao.dbHelper.getWritableDatabase().insert("clip_content", null, values) < 0L) {
                            logger.error("Fail to insert clip content, " + clipContent);
                        } else {
                            // Post event to notify new clip content added
                            EventBus.getDefault().post(new ClipboardManagerPlaceholder());
                        }
                    }
                });
    }

    /**
     * Double-checked creation: the context of the first caller builds the instance, and contexts
     * passed by later callers are ignored.
     */
    public static ClipboardMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (ClipboardMonitor.class) {
                if (instance == null) {
                    instance = new ClipboardMonitor(context);
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the primary clip with an item whose text is null, which the listener skips, so
     * clearing stores nothing. The label includes the current time, and the method always returns
     * true.
     */
    public boolean clearClipboard() {
        clipboardManager.setPrimaryClip(ClipData.newPlainText("clear_by_fc_" + System.currentTimeMillis(), null));
        return true;
    }

    /**
     * Reads only the first item. Returns null when there is no clip, the clip has no items, or the
     * first item has no text, such as an item holding only a URI.
     */
    public String getClipText() {
        ClipData primaryClip = clipboardManager.getPrimaryClip();

        if (primaryClip != null && primaryClip.getItemCount() > 0) {
            ClipData.Item primaryItem = primaryClip.getItemAt(0);
            CharSequence text = primaryItem.getText();

            if (text != null) {
                return text.toString();
            }
        }

        return null;
    }

    public boolean isMonitoringEnabled() {
        // Only below API 28, and only when the "app" config allows it
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                && ConfigManager.getInstance().getBoolean("app", "ClipBoardManagerEnabled", true);
    }

    /**
     * Returns early when monitoring is disabled or the listener is already attached. listening
     * becomes true only after the listener is added, so a null clipboardManager lets a later call
     * try again.
     */
    public void startMonitoring() {
        if (!isMonitoringEnabled()) {
            return;
        }

        if (listening) {
            return;
        }

        if (clipboardManager != null) {
            clipboardManager.addPrimaryClipChangedListener(clipListener);
            listening = true;
        }
    }
}
