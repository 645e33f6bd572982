/*
 * Sets the main activity's backBlocked flag while its entry animation runs. Half a second after
 * the animation ends, it clears the flag and moves to the result step. That step is an
 * interstitial if tryShowInterstitialBeforeResult() reports one was shown, and a delayed ad
 * fragment otherwise.
 */
package app.telsara.ui.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;

import app.IdRes;
import com.jalmetix.boost.telsara.ui.activity.TelsaRaMainActivity;

public class MainEnterAnimListener extends AnimatorListenerAdapter {

    private final TelsaRaMainActivity activity;

    public MainEnterAnimListener(TelsaRaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.backBlocked = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // new Handler() binds to the Looper of the thread delivering the animator callback, so the
        // delayed work runs on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared before the finishing check, so it is reset even when the
                // activity is closing.
                activity.backBlocked = false;

                if (activity.isFinishing()) {
                    return;
                }

                // The result page follows unless an interstitial is shown before it.
                if (!activity.tryShowInterstitialBeforeResult()) {
                    activity.showAdFragmentDelayed(5, IdRes.main, activity.textPair, activity.taskResultLabel,
                            activity.successIcon, 500);
                }
            }
        }, 500);
    }
}
