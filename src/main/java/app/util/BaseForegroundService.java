/*
 * Subclasses supply a notification id and a target Service. onStartCommand makes that target a
 * foreground service, showing a notification on a low-importance "resident_service" channel. It
 * then briefly makes itself foreground with the same id, drops that state and stops. Binding is
 * not supported, because onBind returns null.
 */
package app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.StringResources;

public abstract class BaseForegroundService extends Service {
    public BaseForegroundService() {
    }
    
    public abstract int getNotificationId();
    
    public abstract Service getService();
    
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
    
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // With no target, the service returns at once and never calls startForeground.
        final Service service = this.getService();
        if (service == null) {
            return Service.START_NOT_STICKY;
        }
        // From Android O on, a foreground notification without a channel is rejected.
        String channelId = "resident_service";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    this.getString(StringResources.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Both notifications use the same channel id, so on Android O and later the channel must
        // exist before these calls.
        service.startForeground(this.getNotificationId(), new NotificationCompat.Builder(service, channelId).build());
        this.startForeground(this.getNotificationId(), new NotificationCompat.Builder(this, channelId).build());
        // Passing true removes this service's notification as it leaves the foreground; stopSelf
        // then ends the service.
        this.stopForeground(true);
        this.stopSelf();
        return START_NOT_STICKY;
    }
}
