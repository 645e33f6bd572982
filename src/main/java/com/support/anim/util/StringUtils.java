package com.support.anim.util;

import android.animation.Animator;

/**
 * Animation helpers.
 */
public class StringUtils {

    /**
     * Sets the duration of the animator, in milliseconds.
     */
    public static void applyDuration(Animator animator, long duration) {
        animator.setDuration(duration);
    }
}
