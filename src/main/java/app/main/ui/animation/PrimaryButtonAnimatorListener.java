/*
 * When a button pulse animation finishes, this posts the button's pulseStarter to run 3000 ms
 * later on the button's message queue.
 */
package app.main.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalmetix.boost.main.ui.view.PrimaryButton;

public class PrimaryButtonAnimatorListener extends AnimatorListenerAdapter {

    public final PrimaryButton button;

    public PrimaryButtonAnimatorListener(PrimaryButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        button.postDelayed(button.pulseStarter, 3000L);
    }
}
