/*
 * Feeds each frame's interpolated fraction, from 0 to 1, into the guide's toggle as its progress.
 */
package app.telsara.animation;

import android.animation.ValueAnimator;

import com.jalmetix.boost.telsara.ui.view.PermissionEnableGuideView;

public class GuideUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final PermissionEnableGuideView view;

    public GuideUpdateListener(PermissionEnableGuideView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Because the pulse runs from 0 to 1, this fraction equals the pulse's animated value.
        float value = valueAnimator.getAnimatedFraction();
        view.toggleView.setProgress(value);
    }
}
