/*
 * Click handler that slides the preview screen's title bar up out of view, or back down to rest,
 * over 300 ms with an ease-in-out curve. isTitleBarShown chooses the direction. isAnimating blocks
 * new toggles until the hide or show listener clears it at the end of the animation, and that
 * listener also flips isTitleBarShown.
 */
package app.alvavel.ui.listener;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.jalmetix.boost.alvavel.ui.activity.RecycledPhotoPreviewActivity;

public class RecycledPhotoPreviewToggleListener implements View.OnClickListener {

    public final RecycledPhotoPreviewActivity activity;


    public RecycledPhotoPreviewToggleListener(RecycledPhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive during a running animation are dropped, not queued.
        if (!activity.isAnimating) {

            // Animation while showing/hiding the title bar.
            activity.isAnimating = true;
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

            // Hiding moves translationY from 0 to minus the bar height, so a 150-pixel bar ends at
            // -150; showing animates from the current offset back to 0.
            if (activity.isTitleBarShown) {
                // Hide title bar
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(activity.titleBar, View.TRANSLATION_Y, 0, -activity.titleBar.getHeight())
                );
                animatorSet.addListener(new RecycledPhotoPreviewHideListener(activity));
            } else {
                // show title bar
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(activity.titleBar, View.TRANSLATION_Y, 0)
                );
                animatorSet.addListener(new RecycledPhotoPreviewShowListener(activity));
            }

            animatorSet.start();
        }
    }


}
