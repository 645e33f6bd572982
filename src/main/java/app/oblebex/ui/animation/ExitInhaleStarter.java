/*
 * Runnable that restarts the view's exit animation. It first stops any earlier animator, then runs
 * a new one from 0 to 1 over 800 ms with accelerate-decelerate easing. ExitInhaleUpdateListener
 * receives every frame.
 */
package app.oblebex.ui.animation;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.jalmetix.boost.oblebex.ui.view.ExitInhaleAnimView;

public class ExitInhaleStarter implements Runnable {
    public final ExitInhaleAnimView view;
    public ExitInhaleStarter(ExitInhaleAnimView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Listeners are removed before end() because end() jumps to the final value and reports
        // it; the old listener would otherwise see 1.0 and run the end sequence a second time.
        if (view.animator != null) {
            view.animator.removeAllListeners();
            view.animator.removeAllUpdateListeners();
            view.animator.end();
        }
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        view.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        view.animator
                .setDuration(800L);
        view.animator.setInterpolator(interpolator);
        view.animator.addUpdateListener(new ExitInhaleUpdateListener(view));
        view.animator.start();
    }
}
