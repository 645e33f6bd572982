/*
 * Holds the state a timed scan shares with ScanTimerTask: the context, the stats passed to the
 * speed computation, and the listener that gets results. stop tears the timer down.
 */
package app.network.monitor;

import android.content.Context;

import app.obnemex.model.NetworkStats2;

import java.util.Timer;
import java.util.TimerTask;

public class ScanController {
    public Context context;

    public NetworkStats2 result;
    public ScanListener listener;

    public Timer timer;
    public TimerTask timerTask;

    public ScanController(Context context) {
        this.context = context;
    }

    /**
     * Cancels and nulls both the timer and its task, so a second call does nothing; purge drops
     * cancelled tasks from the timer queue.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public interface ScanListener {
    }
}
