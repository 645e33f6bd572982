/*
 * Animator listener that, 500 ms after an animation ends, has NetworkAccelerateActivity show its
 * result, unless the activity is finishing or isBoostDone returns true.
 */
package app.ui.listener2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.welvelix.wifimaster.wifi.ui.activity.NetworkAccelerateActivity;

public class NetworkAccelerateAnimationListener extends AnimatorListenerAdapter {

    public final NetworkAccelerateActivity activity;

    public NetworkAccelerateAnimationListener(NetworkAccelerateActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // A handler is created and stored on the activity when none exists yet, so the post below
        // always has a handler and later calls reuse the same one.
        if (activity.uiHandler == null) {
            activity.uiHandler = new NetworkAccelerateActivity.UiHandler(null);
        }

        activity.uiHandler.postDelayed(() -> {

            if (activity.isFinishing()) {
                return;
            }

            if (!NetworkAccelerateActivity.isBoostDone(activity)) {
                activity.showResult();
            }

        }, 500L);
    }
}
