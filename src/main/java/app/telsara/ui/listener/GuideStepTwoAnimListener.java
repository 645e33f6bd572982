/*
 * Moves the guide activity's intro to step 2 when its animation ends, even a cancelled one, since
 * Animator.cancel() still calls onAnimationEnd.
 */
package app.telsara.ui.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalmetix.boost.telsara.ui.activity.TelsaRaGuideActivity;

public class GuideStepTwoAnimListener extends AnimatorListenerAdapter {

    private final TelsaRaGuideActivity activity;

    public GuideStepTwoAnimListener(TelsaRaGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        TelsaRaGuideActivity.updateIntro(activity, 2);
    }
}
