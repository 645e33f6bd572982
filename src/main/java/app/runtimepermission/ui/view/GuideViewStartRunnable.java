package app.runtimepermission.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.welvelix.common.runtimepermissionguide.ui.view.RuntimePermissionGuideView;

/**
 * Starts the guide animation of a {@link RuntimePermissionGuideView}: a tap ripple on the
 * permission entry, then the hand moves onto the switch and turns it on. It repeats while the view
 * is ready.
 */
public class GuideViewStartRunnable implements Runnable {

    public final RuntimePermissionGuideView guideView;

    public GuideViewStartRunnable(RuntimePermissionGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void run() {
        final RuntimePermissionGuideView view = guideView;
        if (!view.ready) {
            return;
        }
        view.introView.setVisibility(View.VISIBLE);
        view.grantView.setVisibility(View.INVISIBLE);
        view.toggleView.reset();
        view.rippleView.rippleActive = true;
        view.handView.setTranslationX(0);
        view.handView.setTranslationY(0);

        ObjectAnimator ripple = ObjectAnimator.ofFloat(view.rippleView, "fraction", 0f, 1f);
        ripple.setDuration(800);
        ripple.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.rippleView.rippleActive = false;
                view.introView.setVisibility(View.INVISIBLE);
                view.grantView.setVisibility(View.VISIBLE);
            }
        });

        float moveX = view.toggleView.getX() - view.handView.getX();
        float moveY = view.toggleView.getY() - view.handView.getY();
        AnimatorSet handMove = new AnimatorSet();
        handMove.playTogether(ObjectAnimator.ofFloat(view.handView, "translationX", 0f, moveX),
                ObjectAnimator.ofFloat(view.handView, "translationY", 0f, moveY));
        handMove.setDuration(600);

        ObjectAnimator toggle = ObjectAnimator.ofFloat(view.toggleView, "progress", 0f, 1f);
        toggle.setDuration(400);
        toggle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.toggleView.startAnimating();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.toggleView.checked = true;
                view.toggleView.postInvalidate();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(ripple, handMove, toggle);
        set.setStartDelay(300);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelled sets are dropped by the activity; only a finished run repeats.
                if (view.ready && view.animatorSet == animation) {
                    view.postDelayed(GuideViewStartRunnable.this, 1000);
                }
            }
        });
        view.animatorSet = set;
        set.start();
    }
}
