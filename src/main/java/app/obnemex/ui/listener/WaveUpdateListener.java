/*
 * Animates the trailing dots of the analysis description, appending one LOADING_DOTS entry to the
 * description string on each animator update.
 */
package app.obnemex.ui.listener;

import android.animation.ValueAnimator;

import com.jalmetix.boost.networkanalysis.ui.activity.NetworkAnalysisMainActivity;

import app.StringResources;

public class WaveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final NetworkAnalysisMainActivity activity;

    public WaveUpdateListener(NetworkAnalysisMainActivity activity) {
        this.activity = activity;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator animator) {
        int value = (Integer) animator.getAnimatedValue();
        // The modulo wraps the animated integer into the array, e.g. value 5 with four entries
        // picks index 1; a negative value would give a negative index.
        this.activity.descriptionView.setText(this.activity.getString(StringResources.desc_analyze_network) + NetworkAnalysisMainActivity.LOADING_DOTS[value % NetworkAnalysisMainActivity.LOADING_DOTS.length]);
    }
}
