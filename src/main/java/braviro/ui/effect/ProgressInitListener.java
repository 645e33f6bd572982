/*
 * Listener on the rise animator that sets up the progress bar and tip text once the rocket reaches
 * center.
 */
package braviro.ui.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class ProgressInitListener extends AnimatorListenerAdapter {

    public final FlyingRocketView view;

    public ProgressInitListener(FlyingRocketView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Runs after the rise, so progress updates begin only during the shake and race-off.
        FlyingRocketView.initProgress(view);
    }
}
