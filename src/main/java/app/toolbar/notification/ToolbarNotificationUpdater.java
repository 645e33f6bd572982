/*
 * Contract for building and refreshing the toolbar notification from progress, phone temperature,
 * Wi-Fi, flashlight and cleaning state.
 */
package app.toolbar.notification;

import android.widget.RemoteViews;

/**
 * 类解释：工具栏通知升级者
 */
public interface ToolbarNotificationUpdater {
    void updateNotification(int progress, float phoneTemp, boolean wifiEnabled, boolean flashlightOpened, boolean autoClean, long lastCleanTime, String strTemp);

    RemoteViews createRemoteViews(int progress, boolean wifiEnabled, boolean flashlightOpened);
}
