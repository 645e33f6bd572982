/*
 * Advances the guide activity's intro to step 1 when the animation this listener is attached to
 * ends.
 */
package app.telsara.ui.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalmetix.boost.telsara.ui.activity.TelsaRaGuideActivity;

public class GuideEnableAnimListener extends AnimatorListenerAdapter {

    private final TelsaRaGuideActivity activity;

    public GuideEnableAnimListener(TelsaRaGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This is also reached after a cancel, because Animator.cancel() still delivers
        // onAnimationEnd.
        TelsaRaGuideActivity.updateIntro(activity, 1);
    }
}
