package app.boost.core.common.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the background monitors only while the screen is on: its listeners are told to start when
 * the screen turns on and to stop when it turns off. One instance per process.
 */
public class AsyncTaskRunner {

    /**
     * A monitor driven by the screen state.
     */
    public interface ReminderListener {
        default void startMonitor() {
        }

        default void stopMonitor() {
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static volatile AsyncTaskRunner instance;

    public final Context context;
    public final List<ReminderListener> listeners = new CopyOnWriteArrayList<>();

    public final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                for (ReminderListener listener : listeners) {
                    listener.startMonitor();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                for (ReminderListener listener : listeners) {
                    listener.stopMonitor();
                }
            }
        }
    };

    public AsyncTaskRunner(Context context) {
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        this.context.registerReceiver(screenReceiver, filter);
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
}
