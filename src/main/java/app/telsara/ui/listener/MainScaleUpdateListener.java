/*
 * Copies each animation frame's value onto both the X and Y scale of the main activity's
 * successIcon, so the icon scales evenly.
 */
package app.telsara.ui.listener;

import android.animation.ValueAnimator;

import com.jalmetix.boost.telsara.ui.activity.TelsaRaMainActivity;

public class MainScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final TelsaRaMainActivity activity;

    public MainScaleUpdateListener(TelsaRaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator that yields Float values, as ValueAnimator.ofFloat does;
        // other value types throw ClassCastException.
        float scaleValue = (float) animation.getAnimatedValue();
        activity.successIcon.setScaleX(scaleValue);
        activity.successIcon.setScaleY(scaleValue);
    }
}
