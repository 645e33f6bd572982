package app.util;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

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
        final Service service = this.getService();
        if (service == null) {
            return Service.START_NOT_STICKY;
        }
        service.startForeground(this.getNotificationId(), new Notification.Builder(service).build());
        this.startForeground(this.getNotificationId(), new Notification.Builder(this).build());
        this.stopForeground(true);
        this.stopSelf();
        return START_NOT_STICKY;
    }
}
