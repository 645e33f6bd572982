/*
 * Runs on a Timer and checks on each tick whether AdManager reports initialized; once it does, the
 * timer is cancelled and the activity's loadAd runs on the UI thread. Otherwise, once 2000 ms or
 * more have passed since startTime, the timer is cancelled and finishSplash runs on the UI thread
 * instead. Until one of these happens, each tick does nothing but log.
 */
package app.lockscreen.ui;

import android.os.SystemClock;

import com.jalmetix.boost.lockscreen.ui.activity.LockScreenSplashActivity;

import app.ads2.AdManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Waits for the ad controller to become ready, giving up after two seconds.
 */
public class AdReadyCheckTask extends TimerTask {
    public final LockScreenSplashActivity activity;
    public final Timer timer;
    /**
     * Must be a SystemClock.elapsedRealtime reading because run subtracts it from one; started at
     * 10000, a tick at 12050 gives 2050 and ends the wait.
     */
    public final long startTime;

    public AdReadyCheckTask(LockScreenSplashActivity activity, Timer timer, long startTime) {
        this.activity = activity;
        this.timer = timer;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        if (AdManager.getInstance().initialized) {
            // Cancelling the timer first stops further ticks, so loadAd or finishSplash is posted
            // only once.
            timer.cancel();

            activity.runOnUiThread(() -> activity.loadAd());
        } else if (SystemClock.elapsedRealtime() - startTime >= 2000) {
            timer.cancel();

            LockScreenSplashActivity.LOG.debug("AdController not ready after waiting for two seconds");

            activity.runOnUiThread(() -> activity.finishSplash());
        }

        LockScreenSplashActivity.LOG.debug("AdController not ready. Wait 100ms and load Ad");
    }
}
