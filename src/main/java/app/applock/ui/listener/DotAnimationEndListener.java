/*
 * Clears a dot's moveAnimator when its animation ends, so the field is null once that move is
 * over; the view argument is accepted but not kept.
 */
package app.applock.ui.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalmetix.boost.applock.ui.view.PatternLockViewFixed;

public class DotAnimationEndListener extends AnimatorListenerAdapter {
    public final PatternLockViewFixed.DotState dot;

    public DotAnimationEndListener(PatternLockViewFixed view, PatternLockViewFixed.DotState dot) {
        this.dot = dot;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        dot.moveAnimator = null;
    }
}
