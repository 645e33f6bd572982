/*
 * When the animation it listens to ends, makes the bottom container fully opaque and schedules the
 * activity's fade-out animator after a delay, replacing any previous battery animator set. The
 * delay is 5000 ms when isDisconnected is true and 8000 ms otherwise. It and
 * SlideAnimationListener hand batteryAnimatorSet back and forth, so one scheduled set drives the
 * bottom container at a time.
 */
package app.lockscreen.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import com.jalmetix.boost.lockscreen.ui.activity.LockScreenActivity;

public class AlphaAnimationListener extends AnimatorListenerAdapter {
    public final LockScreenActivity activity;

    public AlphaAnimationListener(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // An ending activity gets no new animation scheduled.
        if (activity.isFinishing()) {
            return;
        }

        activity.bottomContainer.setAlpha(1);

        int delay = activity.isDisconnected ? 5000 : 8000;

        // The old set is cancelled so its pending animator cannot run alongside the new one.
        if (activity.batteryAnimatorSet != null) {
            activity.batteryAnimatorSet.cancel();
        }

        activity.batteryAnimatorSet = new AnimatorSet();
        activity.batteryAnimatorSet.play(activity.fadeOutAnimator).after(delay);
        activity.batteryAnimatorSet.start();
    }
}
