/*
 * Slides the permission guide view from one view height below its place up to its laid-out
 * position over one second, easing in and out. When the animation ends, it hands off to
 * PermissionGuideSlideAnimListener.
 */
package app.telsara.ui.listener;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.jalmetix.boost.telsara.ui.activity.PermissionEnableGuideActivity;

public class PermissionGuideSlideRunnable implements Runnable {

    private final PermissionEnableGuideActivity activity;

    public PermissionGuideSlideRunnable(PermissionEnableGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The height is read when the runnable runs, so it must run after layout; a height of 0
        // gives no visible movement.
        int viewHeight = activity.guideView.getHeight();

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(activity.guideView,
                View.TRANSLATION_Y, viewHeight, 0);

        objectAnimator.setDuration(1000);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        activity.guideView.setVisibility(View.INVISIBLE);

        objectAnimator.addListener(new PermissionGuideSlideAnimListener(activity));
        objectAnimator.start();
        // The view is made visible only after start(), which, with no start delay, has already
        // applied the first translation value.
        activity.guideView.setVisibility(View.VISIBLE);
    }
}
