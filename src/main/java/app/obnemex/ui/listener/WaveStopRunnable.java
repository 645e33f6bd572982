/*
 * Ends the analysis activity's loading visuals in one pass: it stops the landing animation,
 * detaches and cancels the wave animator, turns off the wave on the gradient view and hides the
 * preview view.
 */
package app.obnemex.ui.listener;

import android.view.View;

import com.jalmetix.boost.networkanalysis.ui.activity.NetworkAnalysisMainActivity;

public class WaveStopRunnable implements Runnable {
    public final NetworkAnalysisMainActivity activity;

    public WaveStopRunnable(NetworkAnalysisMainActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        NetworkAnalysisMainActivity analysisMainActivity = this.activity;
        analysisMainActivity.landingAnimation.stop();
        if (analysisMainActivity.waveAnimator != null) {
            // Update listeners are removed first so they cannot change the view after the wave is
            // stopped.
            analysisMainActivity.waveAnimator.removeAllUpdateListeners();
            analysisMainActivity.waveAnimator.cancel();
        }
        analysisMainActivity.circleGradientView.setShudWave(false);
        analysisMainActivity.previewView.setVisibility(View.GONE);
    }
}
