/*
 * Intercepts posted notifications that NotificationInterceptor selects, stores them as junk
 * entries, removes them from the status bar and keeps a foreground summary notification with a
 * count and up to four app icons. Service callbacks and EventBus subscribers post message codes to
 * a background worker thread (1 posted, 2 rescan all active notifications, 3 reload the summary),
 * which intercepts, stores and recomputes junkSummary. The worker then forwards a code to the
 * main-thread handler, which cancels notifications and rebuilds the summary view. junkSummary is
 * the handoff between the two threads. initListener must run before anything else because it
 * creates the handlers, views and repository every other path uses; connecting registers for
 * events and disconnecting unregisters.
 */
package d.h.a.notification.clean;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.jalmetix.boost.telsara.ui.activity.TelsaRaMainActivity;

import app.core.Logger;
import app.ColorRes;
import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.accessibility.PermissionGuideManager;
import app.config.JalmeTixManager;
import app.telsara.data.TelsaRaPrefs;
import app.telsara.data.TelsaRaRepository;
import app.telsara.data.TelsaRaUtils;
import app.notification.intercept.NotificationInterceptor;
import app.notification.model.NotificationBundle;
import app.notification.model.NotificationInfo;
import app.service.NotificationHelper;
import app.util.CommonUtils;

import d.h.a.notification.event.JunkUpdateEvent;
import d.h.a.notification.event.TelsaRaAllEvent;
import d.h.a.notification.event.TelsaRaDisabledEvent;
import d.h.a.notification.event.TelsaRaEnabledEvent;
import d.h.a.notification.event.TelsaRaEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TelsaRaListener extends NotificationHelper{
    public static final Logger LOG = Logger.createLogger(TelsaRaListener.class.getSimpleName());
    /**
     * Service passed to initListener; cancelling, foreground control and reading active
     * notifications all go through it.
     */
    public NotificationListenerService listenerService;

    /**
     * Runs on the "WorkerThread" HandlerThread, so interception and storage stay off the main
     * thread; its looper is quit in releaseListener.
     */
    public Handler workerHandler;
    /**
     * Bound to the main looper; every change to remoteViews and the foreground notification
     * happens here.
     */
    public Handler uiHandler;

    /**
     * A single instance reused on every refresh, so a view field left unset in one refresh keeps
     * its earlier value.
     */
    public RemoteViews remoteViews;
    /**
     * Total from the last summary shown. handleNotificationPosted stops queuing new posts once it
     * reaches 500, and because it is updated only on refresh, that check lags behind the stored
     * data.
     */
    public static int junkCount;
    /**
     * Items from the last summary; when empty, the foreground notification is removed instead of
     * rebuilt.
     */
    public List<NotificationInfo> junkItems;
    /**
     * Written on the worker thread and read on the main thread, hence volatile; it stays null
     * until the worker first computes a summary.
     */
    public volatile NotificationBundle junkSummary;

    /**
     * Holds the pendingIntents map, which saves each intercepted notification's content intent
     * under a package-and-id key.
     */
    public TelsaRaRepository cacheManager;

    @Override
    public void initListener(NotificationListenerService service) {//监听器服务的创建
        listenerService = service;
        LOG.debug("==> onCreate");
        // The thread lives until releaseListener quits its looper; messages still queued then are
        // dropped.
        HandlerThread workerThread = new HandlerThread("WorkerThread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper(), workerCallback);
        uiHandler = new Handler(Looper.getMainLooper(), uiCallback);
        junkItems = new ArrayList<>();
        junkCount = 0;

        remoteViews = new RemoteViews(
                listenerService.getPackageName(), LayoutRes.service_notification_clean);

        cacheManager = TelsaRaRepository.getInstance(listenerService);

        // Android 8.0 create NotificationChannel before notify.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationManager manager = (NotificationManager)listenerService.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // The id "notification_clean" must match the channel id given to the builder in
                // refreshJunkNotification. Sound and vibration are turned off so each count update
                // stays silent.
                NotificationChannel channel = new NotificationChannel("notification_clean"
                        ,service.getString(StringResources.channel_name_notification_clean), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null,null);
                channel.enableVibration(false);
                manager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    public void releaseListener(NotificationListenerService service) {//监听器服务的销毁
        LOG.debug("==> onDestroy");
        // Removing the summary first keeps a stale count from staying on screen after the service
        // is gone.
        stopForegroundNotification();
        workerHandler.getLooper().quit();
        // Same flag as in disconnectListener, so losing the listener in either way marks the guide
        // to be shown again.
        TelsaRaPrefs.setShouldAutoGuideTelsaRa(service, true);
    }

    @Override
    public void connectListener(NotificationListenerService service) {//监听器服务的连接
        LOG.debug("==> onListenerConnected");
        initOnConnected(service);
    }

    @Override
    public void disconnectListener(NotificationListenerService service) {//监听器服务失开
        LOG.debug("==> onListenerDisconnected");
        // The check pairs with the guarded register in initOnConnected, so connect and disconnect
        // can each repeat without a second subscription.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        TelsaRaPrefs.setShouldAutoGuideTelsaRa(service, true);
        stopForegroundNotification();
    }

    /**
     * Runs on the listener's callback thread and only queues work: nothing is posted while the
     * feature is off or while junkCount is at least 500.
     */
    @Override
    public void handleNotificationPosted(NotificationListenerService service, StatusBarNotification sbn) {//通知监听器的显示
        if (TelsaRaRepository.getInstance(
                listenerService).isTelsaRaEnabled()
                && junkCount < 500) {
            // 1: notification posted
            workerHandler.obtainMessage(1,sbn).sendToTarget();
        }
    }

    /**
     * Empty on purpose in effect: a notification removed from the status bar does not change the
     * stored junk entries.
     */
    @Override
    public void handleNotificationRemoved(NotificationListenerService service, StatusBarNotification sbn) {
    }

    /**
     * listener连接时所做的初始化.
     * @param service listener.
     */
    public final void initOnConnected(NotificationListenerService service) {

        //判断引导界面是否跳转到列表页
        if (TelsaRaPrefs.PREFS.getBoolean(service, "should_jump_notification_list", false)) {
            // The feature is enabled and the list opened only when the guide flag is set and the
            // guide flow is at step 2.
            if (PermissionGuideManager.getInstance(service).flowStep == 2) {
                TelsaRaRepository.getInstance(service).enableTelsaRa();
                TelsaRaMainActivity.launchFromReminder(service);
            }
        }
        // Cleared on every connect whether or not the jump happened, so one guide run causes at
        // most one jump.
        TelsaRaPrefs.PREFS.setBoolean(service, "should_jump_notification_list", false);

        //通知清理功能是否是开启状态
        if (TelsaRaRepository.getInstance(service).isTelsaRaEnabled()) {
            // 2: refresh
            workerHandler.obtainMessage(2).sendToTarget();
        }
        // Registered after the rescan is queued; the subscribers below only post to the worker, so
        // event order relative to that rescan follows the worker queue.
        if (!EventBus.getDefault().isRegistered(TelsaRaListener.this)) {
            EventBus.getDefault().register(TelsaRaListener.this);
        }
    }

    //移除Notification
    public final void stopForegroundNotification() {
        // Passing true also removes the summary notification that startForeground showed.
        listenerService.stopForeground(true);
    }

    public Handler.Callback workerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // notification posted
                    LOG.debug("Worker Thread received NOTIFICATION_POSTED");
                    StatusBarNotification postedNotification = (StatusBarNotification) msg.obj;
                    // A notification that is not intercepted is left alone: no summary is computed
                    // and the UI is not told.
                    boolean notificationIntercepted = interceptNotification(postedNotification);
                    if (notificationIntercepted) {
                        // update count text
                        junkSummary = TelsaRaUtils.getNotificationsSummary(listenerService);
                        // Forwards the same code and notification so the main thread cancels it
                        // and then redraws the summary with the new count.
                        uiHandler.obtainMessage(msg.what, msg.obj).sendToTarget();
                    }
                    break;
                case 2: // refresh
                    LOG.debug("Worker Thread received NOTIFICATION_REFRESH");
                    try {
                        // Any exception while reading or handling the active notifications is
                        // logged below and ends this rescan.
                        StatusBarNotification[] activeNotifications = listenerService.getActiveNotifications();
                        // With no active notifications no summary or refresh is sent, so the
                        // summary view keeps its previous state.
                        if (activeNotifications != null && activeNotifications.length > 0) {
                            for (StatusBarNotification notification: activeNotifications) {
                                boolean result = interceptNotification(notification);
                                if (result) {
                                    // 0: cancel the notification
                                    uiHandler.obtainMessage(0, notification).sendToTarget();
                                }
                            }
                            junkSummary = TelsaRaUtils.getNotificationsSummary(listenerService);
                            uiHandler.obtainMessage(2).sendToTarget();
                        }
                    } catch (Exception e) {
                        LOG.error("Failed to get active notifications, e: ", e);
                    }
                    break;
                case 3: // reload
                    // Reload recomputes the summary from storage without rescanning active
                    // notifications, used after the stored junk is cleaned.
                    junkSummary = TelsaRaUtils.getNotificationsSummary(listenerService);
                    uiHandler.obtainMessage(3).sendToTarget();
                    break;
            }
            // Unknown codes are also reported as handled and do nothing.
            return true;
        }
    };

    /**
     * handle intercept, save to DB and update notification.
     * @param statusBarNotification notification to handle.
     * @return if DB is changed.
     */
    private boolean interceptNotification(StatusBarNotification statusBarNotification) {
        boolean result = false;
        boolean shouldIntercept = NotificationInterceptor.shouldIntercept(listenerService, statusBarNotification);
        if (!shouldIntercept) {
            LOG.debug("We shouldn't intercept this notification from " + statusBarNotification.getPackageName());
        } else {
            // Set before storing, so if storing throws the method still returns true and callers
            // still cancel the notification.
            result = true;
            LOG.debug("Intercepting this Notification " + statusBarNotification.getPackageName());
            //拦截通知并存入数据库
            try {
                Notification notification = statusBarNotification.getNotification();
                String packageName = statusBarNotification.getPackageName();
                // Extras may lack a title or text; the null checks keep toString off a null value,
                // leaving the field null.
                String title = notification.extras.getCharSequence(Notification.EXTRA_TITLE) != null ? notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString() : null;
                String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT) != null ? notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString() : null;
                int nativeNotificationId = statusBarNotification.getId();
                PendingIntent pendingIntent = notification.contentIntent;
                long postTime = statusBarNotification.getPostTime();
                // An empty or missing title becomes the default title string; a missing text stays
                // null.
                title = TextUtils.isEmpty(title) ? listenerService.getString(StringResources.desc_default_noti_title) : title;
                // The returned id is the stored entry's id, used below to key the content intent,
                // not the notification's own id.
                int id = NotificationInterceptor.storeJunkNotification(listenerService, packageName, nativeNotificationId,
                        title, text, postTime);
                LOG.debug("New Notification Id: " + id);
                if (pendingIntent != null) {
                    String key = TelsaRaRepository.pendingIntentKey(packageName, id);
                    // Keyed by the package and the stored id. Removing first means a later intent
                    // for the same package and id replaces the earlier one.
                    cacheManager.pendingIntents.remove(key);
                    cacheManager.pendingIntents.put(key, pendingIntent);
                }

                //发送存入数据库事件
                EventBus.getDefault().post(new JunkUpdateEvent());

            } catch (Exception e) {
                // Any failure here is only logged; the event below is then not posted.
                LOG.logException(e);
            }
        }
        return result;
    }

    public Handler.Callback uiCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // notification posted
                    LOG.debug("Ui Thread received NOTIFICATION_POSTED");
                    StatusBarNotification postedNotification = (StatusBarNotification) msg.obj;
                    // The original is cancelled before the summary is redrawn, so the redraw shows
                    // the stored item in its place.
                    dismissNotification(postedNotification);
                    refreshJunkNotification();
                    break;
                case 0: // notification to cancel
                    LOG.debug("Ui Thread received NOTIFICATION_CANCELED");
                    StatusBarNotification canceledNotification = (StatusBarNotification) msg.obj;
                    // Handlers process messages in send order, so each code 0 from a rescan is
                    // handled before that rescan's code 2.
                    dismissNotification(canceledNotification);
                    break;
                case 2: // refresh
                    LOG.debug("Ui Thread received NOTIFICATION_REFRESH");
                    refreshJunkNotification();
                    break;
                case 3: // reload
                    LOG.debug("Ui Thread received NOTIFICATION_RELOAD");
                    refreshJunkNotification();
                    break;
            }
            return true;
        }
    };

    //移除通知
    private void dismissNotification(StatusBarNotification statusBarNotification) {
        try {
            // Cancelled by key; a SecurityException is logged and the notification stays in the
            // status bar.
            listenerService.cancelNotification(statusBarNotification.getKey());
        } catch (SecurityException e) {
            LOG.error("Failed to cancel notification " + statusBarNotification.getId(), e);
        }
    }

    private void refreshJunkNotification() {
        LOG.debug("load junk notifications summary to update notification");

        // Until the worker has computed a summary this does nothing, leaving any current summary
        // notification as it is.
        if (junkSummary != null) {
            junkCount = junkSummary.totalCount;
            junkItems = junkSummary.infos;
            List<Bitmap> smallIcons = junkSummary.bitmaps;
            // A null bitmap list skips the icon update, so the four slots keep whatever the last
            // refresh put there.
            if (smallIcons != null) {
                try {
                    // Each of the first three slots gets its bitmap or null, which clears an old
                    // icon: with two bitmaps, slots 1 and 2 are filled and slots 3 and 4 cleared.
                    remoteViews.setImageViewBitmap(IdRes.iv_icon_1, smallIcons.size() >= 1 ? smallIcons.get(0) : null);
                    remoteViews.setImageViewBitmap(IdRes.iv_icon_2, smallIcons.size() >= 2 ? smallIcons.get(1) : null);
                    remoteViews.setImageViewBitmap(IdRes.iv_icon_3, smallIcons.size() >= 3 ? smallIcons.get(2) : null);
                    // From four bitmaps on, the fourth slot shows the "more" drawable instead of a
                    // fourth icon: six bitmaps give three icons plus "more".
                    if (smallIcons.size() >= 4) {
                        remoteViews.setImageViewResource(IdRes.iv_icon_4, DrawableRes.img_noti_clean_notification_more);
                    } else {
                        remoteViews.setImageViewBitmap(IdRes.iv_icon_4, null);
                    }
                } catch (Exception e) {
                    LOG.logException(e);
                }
            }

            // An empty or null item list removes the summary instead of showing a zero count.
            if (CommonUtils.isEmptyCollection(junkItems)) {
                stopForegroundNotification();
            } else {
                remoteViews.setImageViewResource(IdRes.iv_logo, DrawableRes.img_noti_clean_logo);
                remoteViews.setTextColor(IdRes.tv_desc, ContextCompat.getColor(listenerService, ColorRes.th_dialog_title_text));
                remoteViews.setTextViewText(IdRes.tv_desc, listenerService.getString(StringResources.desc_noti_title));
                remoteViews.setTextColor(IdRes.tv_count, 0xfffa7055);
                remoteViews.setTextViewText(IdRes.tv_count, String.valueOf(junkCount));

                // get pending intent
                Intent actionIntent = JalmeTixManager.getInstance().createActionIntent(listenerService, "action_jump_feature_page_notification_clean");
                // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on each
                // refresh, replacing its extras rather than creating a new one.
                PendingIntent pendingIntent = PendingIntent.getActivity(listenerService, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(listenerService, "notification_clean");
                // The button and a tap on the notification body open the same clean page.
                remoteViews.setOnClickPendingIntent(IdRes.btn_noti_clean, pendingIntent);
                builder.setCustomContentView(remoteViews);
                builder.setSmallIcon(DrawableRes.ic_notification_clean_small);
                builder.setContentIntent(pendingIntent);
                builder.setWhen(System.currentTimeMillis());
                builder.setContentText(null);
                // Priority only counts on systems before Android 8.0; from then on the channel
                // importance set in initListener applies.
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setWhen(System.currentTimeMillis());

                // A fixed id makes each refresh replace the one summary notification instead of
                // adding another.
                listenerService.startForeground(180725, builder.build());
            }
        }
    }

    /**
     * Both clean events only queue a reload, so the summary is recomputed on the worker thread,
     * not on the main thread where events arrive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelsaRaAllComplete(TelsaRaAllEvent event) {
        LOG.debug("Receive Notification MireRia All Event");
        workerHandler.obtainMessage(3).sendToTarget();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelsaRaComplete(TelsaRaEvent event) {
        LOG.debug("Receive Notification MireRia Event");
        workerHandler.obtainMessage(3).sendToTarget();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelsaRaDisabled(TelsaRaDisabledEvent event) {
        LOG.debug("Receive Disabled Event");
        // Turning the feature off only hides the summary; stored junk entries and their intents
        // stay.
        stopForegroundNotification();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelsaRaEnabled(TelsaRaEnabledEvent event) {
        LOG.debug("Receive Enabled Event");
        // Turning the feature on rescans every active notification, intercepting those already
        // showing.
        workerHandler.obtainMessage(2).sendToTarget();
    }
}
