/*
 * Adapts an animator listener so that, when the animation ends, it logs through the button
 * animator's shared logger and then runs the action the caller supplied.
 */
package app.dranero.button;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class ButtonEndListener extends AnimatorListenerAdapter {
    public final Runnable endAction;

    public ButtonEndListener(final DraneRoButtonAnimator animator, final Runnable endAction) {
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        DraneRoButtonAnimator.log.info("startDraneRoButtonAnimators ===> onAnimationEnd");
        // This also runs after a cancel, because Android's Animator reports end after cancel.
        this.endAction.run();
    }
}
