/*
 * Offers hooks for a notification listener service: setup and release, connecting and
 * disconnecting, and notifications being posted or removed. The class keeps no fields and all six
 * method bodies are empty, so no call order is enforced and each call returns with no effect.
 */
package app.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class NotificationHelper {
    public NotificationHelper() {}

    public void initListener(NotificationListenerService service) {}

    public void releaseListener(NotificationListenerService service) {}

    public void connectListener(NotificationListenerService service) {}

    public void disconnectListener(NotificationListenerService service) {}

    public void handleNotificationPosted(NotificationListenerService service, StatusBarNotification notification) {}

    public void handleNotificationRemoved(NotificationListenerService service, StatusBarNotification notification) {}
}
