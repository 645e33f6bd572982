/*
 * Periodic timer task for the splash screen that waits for AdManager to finish initializing, with
 * a two-second limit measured from startTime on the elapsed-realtime clock. Once initialized it
 * cancels the timer and runs the permission check on the UI thread. On timeout it cancels the
 * timer and, on the UI thread, either requests still-ungranted permissions or calls
 * proceedToTarget with false.
 */
package ads.ui;

import android.content.pm.PackageManager;
import android.os.SystemClock;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welvelix.common.ad.activity.SplashAdActivity;

import app.ads2.AdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls the ready state of the AdManager.
 * Note: If the AdManager is not ready for 2 seconds or more, the splash proceeds without waiting further.
 */
public class SplashTimerTask extends TimerTask {

    public final SplashAdActivity activity;
    public final Timer timer;
    /**
     * Must come from SystemClock.elapsedRealtime, the clock run compares against.
     */
    public final long startTime;

    public SplashTimerTask(SplashAdActivity activity, Timer timer, long startTime) {
        this.activity = activity;
        this.timer = timer;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // An initialized manager wins even past the limit; otherwise, e.g. startTime 10000 and now
        // 12050 gives 2050 ms, which meets the 2000 ms limit.
        if (AdManager.getInstance().initialized) {
            // Cancelling first stops later ticks from scheduling the check again.
            timer.cancel();
            activity.runOnUiThread(() -> SplashAdActivity.runPermissionCheck(activity));
        } else if ((SystemClock.elapsedRealtime() - startTime) >= 2 * 1000) {
            // Waited 2 seconds or more, proceed to the next step
            timer.cancel();
            activity.runOnUiThread(() -> {
                // When waiting for permissions, only ungranted ones are requested and
                // requestingPermissions is set; with none listed or all granted, nothing happens
                // here.
                if (activity.waitForCompletePermissions) {
                    if (activity.permissionsToRequest != null && !activity.permissionsToRequest.isEmpty()) { // Check permission
                        List<String> permissionsNeeded = new ArrayList<>();
                        for (String permission : activity.permissionsToRequest) {
                            int status = ContextCompat.checkSelfPermission(activity, permission);
                            if (status != PackageManager.PERMISSION_GRANTED) {
                                permissionsNeeded.add(permission);
                            }
                        }
                        if (permissionsNeeded.size() > 0) {
                            // Sized to the list so toArray fills this array instead of allocating
                            // another.
                            String[] permissionArray = new String[permissionsNeeded.size()];
                            permissionsNeeded.toArray(permissionArray);
                            ActivityCompat.requestPermissions(activity, permissionArray, SplashAdActivity.REQUEST_CODE_PERMISSIONS);
                            activity.requestingPermissions = true;
                        }
                    }
                } else {
                    activity.proceedToTarget(false);
                }
            });
        }

        activity.logger.info("AdController not ready. Wait 100ms and load Ad");
    }
}
