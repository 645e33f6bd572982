/*
 * When its animation ends, hides the bottom container, swaps the unlock hint and schedules the
 * activity's fade-in animator 400 ms later, replacing any previous battery animator set.
 * isDisconnected acts as a toggle: when true the hint shows this listener's title, subtitle and
 * icon and the flag becomes false; when false it shows the slide-to-unlock text with the arrow
 * icon and no subtitle, and the flag becomes true. The flag value left here also picks the delay
 * AlphaAnimationListener waits before fading out.
 */
package app.lockscreen.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import com.jalmetix.boost.lockscreen.ui.activity.LockScreenActivity;

import app.DrawableRes;
import app.StringResources;

public class SlideAnimationListener extends AnimatorListenerAdapter {
    public final LockScreenActivity activity;
    public final String title;
    public final String subtitle;
    public final int iconRes;

    public SlideAnimationListener(LockScreenActivity activity, String title, String subtitle, int iconRes) {
        this.activity = activity;
        this.title = title;
        this.subtitle = subtitle;
        this.iconRes = iconRes;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // An ending activity is left untouched.
        if (activity.isFinishing()) {
            return;
        }

        activity.bottomContainer.setAlpha(0);

        // Each end flips the flag, so successive runs alternate between the two hints.
        if (activity.isDisconnected) {
            activity.updateUnlockHint(title, subtitle, iconRes);
            activity.isDisconnected = false;
        } else {
            activity.updateUnlockHint(activity.getString(StringResources.slide_to_unlock), null, DrawableRes.ic_vector_lock_screen_arrow);
            activity.isDisconnected = true;
        }

        // Cancelling the previous set keeps its fade-out from firing after the container has just
        // been hidden.
        if (activity.batteryAnimatorSet != null) {
            activity.batteryAnimatorSet.cancel();
        }

        activity.batteryAnimatorSet = new AnimatorSet();
        activity.batteryAnimatorSet.play(activity.fadeInAnimator).after(400);
        activity.batteryAnimatorSet.start();
    }
}
