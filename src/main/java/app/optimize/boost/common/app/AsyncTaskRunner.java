package app.optimize.boost.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.common.reminder.ReminderController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the screen turning on and off and tells the registered monitors, so they only run while
 * the screen is on.
 */
public class AsyncTaskRunner {

    public static volatile AsyncTaskRunner instance;

    public final Context context;

    /** The registered monitors; those that are screen listeners are started and stopped. */
    public final List<Object> listeners = new CopyOnWriteArrayList<>();

    public AsyncTaskRunner(Context context) {
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        this.context.registerReceiver(new ScreenReceiver(), filter);
    }

    public static AsyncTaskRunner getInstance(Context context) {
        if (instance == null) {
            synchronized (AsyncTaskRunner.class) {
                if (instance == null) {
                    instance = new AsyncTaskRunner(context);
                }
            }
        }
        return instance;
    }

    public class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
            for (Object listener : listeners) {
                if (listener instanceof ReminderController.ReminderListener) {
                    if (screenOn) {
                        ((ReminderController.ReminderListener) listener).onNetworkStart();
                    } else {
                        ((ReminderController.ReminderListener) listener).onNetworkStop();
                    }
                } else if (listener instanceof app.util.task.AsyncTaskRunner.ReminderListener && !screenOn) {
                    // The lock screen is put up when the screen goes off, ready for the next unlock.
                    ((app.util.task.AsyncTaskRunner.ReminderListener) listener).onConfirm();
                }
            }
        }
    }
}
