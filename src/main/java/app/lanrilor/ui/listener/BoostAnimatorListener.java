/*
 * Locks the activity's back action while the boost animation runs. 500 ms after the animation
 * ends, it unlocks back and, unless the activity is finishing, tries an interstitial. If that call
 * returns false, it calls showAdFragmentDelayed on the main container, with the result views and
 * 500 as arguments.
 */
package app.lanrilor.ui.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;

import app.IdRes;

import com.jalmetix.boost.lanrilor.ui.activity.ChargeBoostActivity;

public class BoostAnimatorListener extends AnimatorListenerAdapter {
    public final ChargeBoostActivity activity;

    public BoostAnimatorListener(ChargeBoostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.backLocked = false;
                if (!activity.isFinishing()) {
                    if (!activity.tryShowInterstitialBeforeResult()) {
                        activity.showAdFragmentDelayed(
                                9, IdRes.main, activity.resultNotification,
                                activity.resultStore,
                                activity.resultIcon, 500);
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.backLocked = true;
    }
}
