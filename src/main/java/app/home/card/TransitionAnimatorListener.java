/*
 * Follows the entry animation of TaskResultFragment: it marks the fragment as animating when the
 * animation starts and, at the end, replaces the moving check mark and faded background with the
 * real result icon.
 */
package app.home.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class TransitionAnimatorListener extends AnimatorListenerAdapter {
    public final TaskResultFragment fragment;

    public TransitionAnimatorListener(TaskResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.fragment.animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.fragment.transitionOk.setVisibility(View.GONE);
        this.fragment.icon.setVisibility(View.VISIBLE);
        this.fragment.transitionBg.setVisibility(View.GONE);
        this.fragment.animating = false;
    }
}
