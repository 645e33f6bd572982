package app.oblebex.ui.animation;

import android.animation.ValueAnimator;

import app.browser.ui.activity.DelayedVisibilityRunnable;
import app.browser.ui.activity.ExitInhaleViewCallback;

import com.jalmetix.boost.oblebex.ui.view.ExitInhaleAnimView;

/**
 * Pushes each animated value into the view's progress and, on the final frame, plays the
 * callback's lottie animation and posts DelayedVisibilityRunnable 500 ms later on the activity's
 * handler.
 */
public class ExitInhaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ExitInhaleAnimView view;
    public ExitInhaleUpdateListener(ExitInhaleAnimView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();
        this.view.setProgress(progress);

        // The end sequence runs only on a frame whose value is exactly 1.0, the animator's end
        // value; frames below it only move the progress.
        if (progress == 1.0f) {
            ExitInhaleAnimView.ExitAnimListener listener = this.view.listener;

            if (listener != null) {
                // The listener must be an ExitInhaleViewCallback, otherwise this cast fails.
                ExitInhaleViewCallback callback = (ExitInhaleViewCallback) listener;
                callback.lottieView.playAnimation();
                callback.activity.handler.postDelayed(new DelayedVisibilityRunnable(callback), 500L);
            }
        }
    }
}
