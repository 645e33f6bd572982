/*
 * Animator listener that, 500 ms after an animation ends, asks ArpCheckActivity to show its result
 * through the activity's handler.
 */
package app.ui.listener2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.welvelix.wifimaster.wifi.ui.activity.ArpCheckActivity;

public class ArpCheckAnimationListener extends AnimatorListenerAdapter {

    public final ArpCheckActivity activity;

    public ArpCheckAnimationListener(ArpCheckActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The delayed task does nothing once the activity is finishing, and calls showResult only
        // when isScanDone returns false.
        this.activity.handler.postDelayed(() -> {

            if (activity.isFinishing()) {
                return;
            }

            if (!ArpCheckActivity.isScanDone(activity)) {
                activity.showResult();
            }

        }, 500L);
    }
}
