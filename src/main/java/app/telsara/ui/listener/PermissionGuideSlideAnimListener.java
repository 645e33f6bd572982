/*
 * After the guide view's slide animation ends, queues work on the activity's handler. If the
 * activity is still open when that work runs, it posts a PermissionGuideRunnable to the guide
 * view.
 */
package app.telsara.ui.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.telsara.animation.PermissionGuideRunnable;
import com.jalmetix.boost.telsara.ui.activity.PermissionEnableGuideActivity;
import com.jalmetix.boost.telsara.ui.view.PermissionEnableGuideView;

public class PermissionGuideSlideAnimListener extends AnimatorListenerAdapter {

    private final PermissionEnableGuideActivity activity;

    public PermissionGuideSlideAnimListener(PermissionEnableGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Deferring through the handler moves the follow-up out of the animator callback, so the
        // finishing check happens at that later time.
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }

                PermissionEnableGuideView guideView = activity.guideView;
                guideView.post(new PermissionGuideRunnable(guideView));
            }
        });
    }
}
