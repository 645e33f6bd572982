/*
 * Shows a meteor backdrop with a flying rocket over it, and drives one boost animation across
 * both. startBoosting waits until the view's message queue runs it, then starts each child's own
 * animation through a posted task. It then ramps the meteor speed with an accelerating animator
 * whose length is the sum of the rocket's animation durations. stopBoosting cancels that animator
 * and the rocket's animator set, and clears the meteor's running flag. The rocket's flight
 * listener gets this view, and the listener field holds the callback for a finished boost.
 */
package com.jalmetix.boost.braviro.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import braviro.ui.effect.FlightStarter;
import braviro.ui.effect.FlyingRocketView;
import braviro.ui.effect.MeteorStartTask;
import braviro.ui.effect.MeteorView;
import braviro.ui.effect.PhoneBoostingFlightListener;
import app.util4.DensityUtils;

public class PhoneBoostingView extends FrameLayout
{
    public FlyingRocketView flyingRocketView;
    public MeteorView rocketView;

    public Animator animator;
    public PhoneBoostingView.PhoneBoostingListener listener;

    public PhoneBoostingView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        rocketView = new MeteorView(context);

        flyingRocketView = new FlyingRocketView(context);
        flyingRocketView.setFlyingRocketViewListener(new PhoneBoostingFlightListener(this));

        // FrameLayout draws children in the order they are added, so the meteor view is added
        // first and is drawn beneath the rocket.
        addView(rocketView);
        addView(flyingRocketView);
    }

    public void startBoosting()
    {
        // Posting defers the work until the view is attached and its queue runs, rather than
        // running it inside the caller's frame.
        post(new Runnable() {
            @Override
            public void run() {
                // Flying rocket animation
                flyingRocketView.post(new FlightStarter(flyingRocketView));

                // Meteor animation
                rocketView.post(new MeteorStartTask(rocketView));

                // A previous speed animator is stripped of its listeners and ended before it is
                // replaced, so repeated calls never leave two animators driving the meteor speed.
                if (animator != null) {
                    animator.removeAllListeners();
                    animator.end();
                }
                // The meteor speed climbs from 10 dp to 100 dp, each converted to pixels for the
                // current screen.
                animator = ObjectAnimator.ofInt(rocketView,
                        MeteorView.meteorSpeedProperty,
                        DensityUtils.dpToPx(getContext(), 1 * 10),
                        DensityUtils.dpToPx(getContext(), 10 * 10));
                animator.setInterpolator(new AccelerateInterpolator());
                // The ramp lasts as long as the rocket's animation steps together; for example,
                // step durations of 300, 500 and 200 give 1000 ms.
                int totalDuration = 0;
                for (int i : FlyingRocketView.getAnimationDurations()) {
                    totalDuration += i;
                }
                animator.setDuration(totalDuration);
                animator.start();
            }
        });
    }

    public void stopBoosting()
    {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        // The rocket's set is cancelled and its field is nulled, so a later stop finds nothing
        // left to cancel.
        AnimatorSet animatorSet = flyingRocketView.animatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
            flyingRocketView.animatorSet = null;
        }

        rocketView.running = false;
    }

    public void setPhoneBoostingViewListener(PhoneBoostingListener listener)
    {
        this.listener = listener;
    }

    public void setSource(String source)
    {
        if (flyingRocketView != null) {
            flyingRocketView.setSource(source);
        }
    }

    public interface PhoneBoostingListener
    {
        void onBoostingFinished(PhoneBoostingView view);
    }
}
