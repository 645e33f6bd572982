/*
 * Builds and starts one round of the permission guide animation, but only when the view is ready.
 * It cancels the view's animations, puts the hand and toggle back to their start, and then plays a
 * 700 ms hand slide and a 700 ms pulse together. The pulse drives the toggle through
 * GuideUpdateListener and GuideAnimatorListener. GuideEndListener on the set schedules the next
 * round.
 */
package app.telsara.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.jalmetix.boost.telsara.ui.view.PermissionEnableGuideView;

public class PermissionGuideRunnable implements Runnable {
    public final PermissionEnableGuideView view;

    public PermissionGuideRunnable(PermissionEnableGuideView view) {
        this.view = view;
    }

    @Override
    public void run() {
        final PermissionEnableGuideView v = this.view;
        if (v.ready) {
            v.cancelAnimations();
            v.handView.setTranslationX(0);
            v.handView.setTranslationY(0);
            v.toggleView.reset();
            // The slide distance scales with screen density: at density 3 the hand moves 90 px to
            // the right.
            v.handAnimator = ObjectAnimator.ofFloat(v.handView, View.TRANSLATION_X, 0, v.density * 30F);
            v.handAnimator.setDuration(700);
            v.handAnimator.setInterpolator(new DecelerateInterpolator());
            v.pulseAnimator = ValueAnimator.ofFloat(0, 1);
            v.pulseAnimator.setDuration(700);
            v.pulseAnimator.setInterpolator(new AccelerateInterpolator());
            v.pulseAnimator.addUpdateListener(new GuideUpdateListener(v));
            v.pulseAnimator.addListener(new GuideAnimatorListener(v));
            v.animatorSet = new AnimatorSet();
            v.animatorSet.playTogether(v.handAnimator, v.pulseAnimator);
            v.animatorSet.addListener(new GuideEndListener(v));
            v.animatorSet.start();
        }
    }
}
