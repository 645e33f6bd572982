/*
 * Animator listener on the rocket's flight set: it shows the rocket at start and, on a normal end,
 * tells the phone boosting view that boosting finished.
 */
package braviro.ui.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.jalmetix.boost.braviro.ui.view.PhoneBoostingView;

public class FlightStateListener extends AnimatorListenerAdapter {

    /**
     * Set on cancel so the end callback, which the animator also fires after a cancel, does not
     * report a finished boost.
     */
    public boolean cancelled = false;
    public final FlyingRocketView view;

    public FlightStateListener(FlyingRocketView view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    /**
     * The listener must be a PhoneBoostingFlightListener, because it is cast to reach its
     * PhoneBoostingView; its rocket's running flag is cleared before onBoostingFinished is called.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            FlyingRocketView.FlyingRocketListener listener = view.listener;
            if (null != listener) {
                PhoneBoostingView phoneBoostingView = ((PhoneBoostingFlightListener) listener).view;
                phoneBoostingView.rocketView.running = false;
                PhoneBoostingView.PhoneBoostingListener phoneBoostingViewListener = phoneBoostingView.listener;
                if (null != phoneBoostingViewListener) {
                    phoneBoostingViewListener.onBoostingFinished(phoneBoostingView);
                }
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The rocket starts INVISIBLE in the constructor and only appears once the first animator
        // begins.
        view.rocketView.setVisibility(View.VISIBLE);
    }
}
