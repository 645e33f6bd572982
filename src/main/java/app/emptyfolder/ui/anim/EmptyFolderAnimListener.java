/*
 * When the intro animation ends, switches the activity's Lottie view to loop frames 16 to 76 with
 * no end.
 */
package app.emptyfolder.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.airbnb.lottie.LottieDrawable;

import com.jalmetix.boost.emptyfolder.ui.activity.CleanEmptyFolderActivity;

public class EmptyFolderAnimListener extends AnimatorListenerAdapter {
    public final CleanEmptyFolderActivity activity;

    public EmptyFolderAnimListener(CleanEmptyFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Listeners are removed first so that this handler does not fire again when the looped
        // playback ends.
        activity.animationView.removeAllAnimatorListeners();
        activity.animationView.setMinAndMaxFrame(16, 76);
        activity.animationView.setRepeatCount(LottieDrawable.INFINITE);
        activity.animationView.playAnimation();
    }
}
