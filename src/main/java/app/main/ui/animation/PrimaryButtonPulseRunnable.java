/*
 * Drives the primary button's attention effects. On a run with no pulse set, it builds and starts
 * an 800 ms double scale pulse on the inner view, and a listener on that pulse schedules the next
 * start. On a run where a pulse set already exists, that pulse is cancelled instead. Every run
 * then cancels both wave animations, recreates them, resets their scale and shows them. All of
 * this state lives in the button's pulseSet, ringPulseSet and waveSet fields.
 */
package app.main.ui.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.jalmetix.boost.main.ui.view.PrimaryButton;

public class PrimaryButtonPulseRunnable implements Runnable {

    public final PrimaryButton button;

    public PrimaryButtonPulseRunnable(PrimaryButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        PrimaryButton button = this.button;
        // A running pulse is cancelled; otherwise a new one is started
        if (button.pulseSet != null) {
            // Cancelling an AnimatorSet fires onAnimationEnd, so the listeners are removed first;
            // otherwise PrimaryButtonAnimatorListener would post pulseStarter again.
            button.pulseSet.removeAllListeners();
            button.pulseSet.cancel();
        } else {
            ObjectAnimator scaleXAnimator;
            // The keyframes 1.0, 1.03, 1.0, 1.03, 1.0 give two beats of 3% growth. Over 800 ms
            // with linear timing, each of the four segments takes 200 ms.
            scaleXAnimator = ObjectAnimator.ofFloat(button.insideView, View.SCALE_X, 1.0F, 1.03F, 1.0F, 1.03F, 1.0F);
            scaleXAnimator.setInterpolator(new LinearInterpolator());

            ObjectAnimator scaleYAnimator;
            scaleYAnimator = ObjectAnimator.ofFloat(button.insideView, View.SCALE_Y, 1.0F, 1.03F, 1.0F, 1.03F, 1.0F);
            scaleYAnimator.setInterpolator(new LinearInterpolator());

            button.pulseSet = new AnimatorSet();
            button.pulseSet.playTogether(scaleXAnimator, scaleYAnimator);
            // The duration set on the AnimatorSet applies to both child animators.
            button.pulseSet.setDuration(800L);
            button.pulseSet.addListener(new PrimaryButtonAnimatorListener(button));
            button.pulseSet.start();
        }

        button = this.button;
        // The old wave sets are cancelled with their listeners removed so that none of their
        // callbacks fire before the replacements start.
        if (button.ringPulseSet != null) {
            button.ringPulseSet.removeAllListeners();
            button.ringPulseSet.cancel();
        }

        if (button.waveSet != null) {
            button.waveSet.removeAllListeners();
            button.waveSet.cancel();
        }

        // The two waves differ only in their target view and in the 0 versus 800 argument passed
        // to createWaveAnimator.
        button.ringPulseSet = button.createWaveAnimator(button.wave1, 0L);
        button.waveSet = button.createWaveAnimator(button.wave2, 800L);
        // Both waves are reset to 0.95 scale so that each run starts from the same size, whatever
        // size a cancelled animation left behind.
        button.wave1.setScaleX(0.95F);
        button.wave1.setScaleY(0.95F);
        button.wave2.setScaleX(0.95F);
        button.wave2.setScaleY(0.95F);
        button.ringPulseSet.start();
        button.waveSet.start();
        button.wave1.setVisibility(View.VISIBLE);
        button.wave2.setVisibility(View.VISIBLE);
    }
}
