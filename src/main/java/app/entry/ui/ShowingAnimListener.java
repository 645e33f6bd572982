/*
 * Keeps EntryFragment.animationRunning true from an animation's start to its end, so the
 * fragment's colour setters skip their updates in between.
 */
package app.entry.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 显示动画
 */
public class ShowingAnimListener extends AnimatorListenerAdapter {
    public final EntryFragment owner;

    public ShowingAnimListener(EntryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.animationRunning = false;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.animationRunning = true;
    }
}
