/*
 * Updates the battery-scan description on each animation frame by appending a loading frame string
 * chosen from the animator's integer value.
 */
package app.ui.battery;

import android.animation.ValueAnimator;

import com.jalmetix.boost.batterysaver.ui.activity.BatterySaverLandingActivity;

import app.StringResources;

public class ScanAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final BatterySaverLandingActivity activity;

    public ScanAnimationListener(BatterySaverLandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, or this cast fails.
        int frameIndex = (int) valueAnimator.getAnimatedValue();
        String scanPrefix = activity.getString(StringResources.desc_scan_battery);
        String[] loadingFrames = BatterySaverLandingActivity.loadingFrames;
        // The modulo wraps the index: with 4 frames, value 5 selects loadingFrames[1].
        String scanTxt = scanPrefix + loadingFrames[frameIndex % loadingFrames.length];
        activity.descText.setText(scanTxt);
    }

}
