/*
 * Animator listener that, when the title bar show animation ends, marks the bar shown and clears
 * isAnimating so the toggle listener accepts the next click.
 */
package app.alvavel.ui.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalmetix.boost.alvavel.ui.activity.RecycledPhotoPreviewActivity;

public class RecycledPhotoPreviewShowListener extends AnimatorListenerAdapter{

    public final RecycledPhotoPreviewActivity activity;


    public RecycledPhotoPreviewShowListener(RecycledPhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Set the flags
        activity.isTitleBarShown = true;
        activity.isAnimating = false;
    }

}
