/*
 * Posted to UpgradedAppChecker's handler when a newly installed package's scan result passes its
 * threat test. run opens the detected-virus activity with the stored context and result.
 */
package app.antivirus.realtime;

import android.content.Context;

import com.jalmetix.boost.antivirus.ui.activity.RealtimeVirusDetectedActivity;
import com.jalmetix.boost.common.avengine.model.ScanResult;

public class RealtimeThreatAlertRunnable implements Runnable {
    public final Context appContext;
    public final ScanResult scanResult;

    public RealtimeThreatAlertRunnable(UpgradedAppChecker upgradedAppChecker, Context appContext, ScanResult scanResult) {
        this.appContext = appContext;
        this.scanResult = scanResult;
    }

    @Override
    public void run() {
        RealtimeVirusDetectedActivity.launch(appContext, scanResult);
    }
}
