/*
 * Timer task that, on each run, asks the AnalyticsTracker singleton to check its initialization.
 */
package app.config;

import app.tracking.AnalyticsTracker;

import java.util.TimerTask;

public class ScanTimerTask extends TimerTask {
    public ScanTimerTask(JalmeTixManager callback) {
    }

    @Override
    public void run() {
        AnalyticsTracker.getInstance().checkInitialized();
    }
}
