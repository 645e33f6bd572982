/*
 * Android service base whose final onBind casts the service to ToolbarService and returns its
 * stateListener, so any subclass that gets bound must be a ToolbarService.
 */
package app.util4;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jalmetix.boost.toolbar.service.ToolbarService;

public abstract class ToolbarServiceBase extends Service {

    public static abstract class LocalBinder extends Binder {

    }

    @Override
    public final IBinder onBind(Intent intent) {
        return ((ToolbarService) this).stateListener;
    }
}
