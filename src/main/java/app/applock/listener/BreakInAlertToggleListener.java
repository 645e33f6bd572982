/*
 * Handles a click on the break-in alert detail screen by animating the title bar and intruder info
 * panel over 300 ms with an accelerate-decelerate curve. The activity's showPhotoFullscreen flag
 * is set before the animation starts. The activity's showTitleBar flag decides the direction: both
 * views slide off screen, or both return to zero offset. An end handler matching that direction is
 * attached before start.
 */
package app.applock.listener;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.jalmetix.boost.applock.ui.activity.BreakInAlertDetailActivity;

public class BreakInAlertToggleListener implements View.OnClickListener {

    public final BreakInAlertDetailActivity activity;

    public BreakInAlertToggleListener(BreakInAlertDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click is acted on only while showPhotoFullscreen is false. Setting the flag at once
        // keeps further clicks from starting another animation while it stays true.
        if (!this.activity.showPhotoFullscreen) {
            this.activity.showPhotoFullscreen = true;
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            // Heights are read at click time, so each view moves by its laid-out size; for
            // example, a 120 px title bar ends at -120 and a 200 px panel at +200.
            if (this.activity.showTitleBar) {
                // Slide the title bar up and the info panel down, out of view
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(this.activity.titleBar, View.TRANSLATION_Y,
                                0, -this.activity.titleBar.getHeight()),
                        ObjectAnimator.ofFloat(this.activity.intruderInfoLayout, View.TRANSLATION_Y,
                                0, this.activity.intruderInfoLayout.getHeight()));
                animatorSet.addListener(new AlertDetailAnimatorEndHandler(activity));
            } else {
                // Move both views back into place
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(this.activity.titleBar,
                                View.TRANSLATION_Y, 0),
                        ObjectAnimator.ofFloat(this.activity.intruderInfoLayout,
                                View.TRANSLATION_Y, 0));
                animatorSet.addListener(new AlertDetailAnimatorEndShowHandler(activity));
            }
            animatorSet.start();
        }
    }

}
