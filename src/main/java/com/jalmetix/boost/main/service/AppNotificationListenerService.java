/*
 * Forwards every notification listener callback to a list of NotificationHelper objects, which
 * onCreate fills with a single TelsaRaListener. Each helper is initialised in onCreate and then
 * told about connects, disconnects, posted and removed notifications, in list order. Each helper
 * is released in onDestroy.
 */
package com.jalmetix.boost.main.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.config.JalmeTixManager;
import app.core.Logger;
import d.h.a.notification.clean.TelsaRaListener;
import app.service.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

public class AppNotificationListenerService extends NotificationListenerService {

    static {
        Logger.fromClass(AppNotificationListenerService.class);
    }

    public List<NotificationHelper> listeners;

    @Override
    public void onCreate() {
        super.onCreate();

        // Every other callback iterates this list, so it has to be built here before any of them
        // run.
        listeners = new ArrayList<>();
        listeners.add(new TelsaRaListener());

        for (NotificationHelper listener : listeners) {
            listener.initListener(this);
        }
        JalmeTixManager.getInstance().getListener();
    }

    @Override
    public void onDestroy() {
        // Helpers are released before super.onDestroy, while the service is still intact.
        for (NotificationHelper listener : listeners) {
            listener.releaseListener(this);
        }

        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        for (NotificationHelper listener : listeners) {
            listener.connectListener(this);
        }
    }

    @Override
    public void onListenerDisconnected() {
        // Helpers are notified before super.onListenerDisconnected, the reverse of the order used
        // on connect.
        for (NotificationHelper listener : listeners) {
            listener.disconnectListener(this);
        }

        super.onListenerDisconnected();
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        for (NotificationHelper listener : listeners) {
            listener.handleNotificationPosted(this, sbn);
        }
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        for (NotificationHelper listener : listeners) {
            listener.handleNotificationRemoved(this, sbn);
        }
    }
}
