/*
 * When the guide's animation set ends, this waits one second on the view's handler and then posts
 * a new PermissionGuideRunnable to the view. The guide therefore repeats with a one-second pause.
 */
package app.telsara.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalmetix.boost.telsara.ui.view.PermissionEnableGuideView;

public class GuideEndListener extends AnimatorListenerAdapter {
    public final PermissionEnableGuideView view;

    public GuideEndListener(PermissionEnableGuideView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final PermissionEnableGuideView v = view;
                // The new runnable checks ready again, so no further round starts unless the view
                // is ready.
                v.post(new PermissionGuideRunnable(v));
            }
        }, 1000);
    }
}
