/*
 * Ties the guide view's toggle to the pulse animator. When the pulse starts, the toggle begins
 * animating; when it ends, the toggle is left marked checked.
 */
package app.telsara.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalmetix.boost.telsara.ui.view.PermissionEnableGuideView;

public class GuideAnimatorListener extends AnimatorListenerAdapter {
    public final PermissionEnableGuideView view;

    public GuideAnimatorListener(PermissionEnableGuideView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        view.toggleView.startAnimating();
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        view.toggleView.checked = true;
    }
}
