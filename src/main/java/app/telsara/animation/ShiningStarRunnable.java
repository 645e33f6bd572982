/*
 * Restarts the star view's twinkle. Any earlier animator is ended, and a new one loops 0 to 255 to
 * 0 every 1.5 s without end. ShiningStarUpdateListener applies each value to the stars.
 */
package app.telsara.animation;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.jalmetix.boost.telsara.ui.view.ShiningStarView;

public class ShiningStarRunnable implements Runnable {
    public final ShiningStarView view;

    public ShiningStarRunnable(ShiningStarView view) {
        this.view = view;
    }

    @Override
    public void run() {
        final ShiningStarView v = this.view;
        if (v.animator != null) {
            // Listeners are removed before end(), so the old animator's final update does not
            // change the stars or trigger a redraw.
            v.animator.removeAllListeners();
            v.animator.removeAllUpdateListeners();
            v.animator.end();
        }
        v.paint.setAlpha(255);
        v.animator = ValueAnimator.ofFloat(0f, 255f, 0f);
        v.animator.setInterpolator(new LinearInterpolator());
        v.animator.setDuration(1500);
        v.animator.setRepeatCount(ValueAnimator.INFINITE);
        v.animator.addUpdateListener(new ShiningStarUpdateListener(v));
        v.animator.start();
    }
}
