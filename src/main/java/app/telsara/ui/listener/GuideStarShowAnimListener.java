/*
 * When its animation ends, makes the guide activity's starView visible and starts a
 * ShiningStarRunnable on it.
 */
package app.telsara.ui.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.telsara.animation.ShiningStarRunnable;
import com.jalmetix.boost.telsara.ui.activity.TelsaRaGuideActivity;

public class GuideStarShowAnimListener extends AnimatorListenerAdapter {

    private final TelsaRaGuideActivity activity;

    public GuideStarShowAnimListener(TelsaRaGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The animation can finish after the activity is destroyed or finishing; view work is
        // skipped then.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        activity.starView.setVisibility(View.VISIBLE);
        // Posting queues the runnable on the UI thread after the visibility change, rather than
        // running it inline.
        activity.starView.post(new ShiningStarRunnable(activity.starView));

    }
}
