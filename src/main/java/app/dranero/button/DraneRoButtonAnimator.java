/*
 * Plays a press-like pulse on a view and then calls a completion action. The work is posted to a
 * handler on the main looper with a 400 ms delay. The view first shrinks from full scale to 0.8
 * and then grows back, and each half takes 400 ms. The completion action runs in both branches: at
 * once when the view is null, or through ButtonEndListener when the animation set ends. One shared
 * instance is reached through a holder class.
 */
package app.dranero.button;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.core.Logger;
import app.dranero.button.model.DraneRoItem;

import java.util.ArrayList;
import java.util.List;

public final class DraneRoButtonAnimator {

    public static final Logger log = Logger.getLogger(DraneRoButtonAnimator.class);

    /**
     * The holder is loaded only on the first call to getInstance, so the single instance is
     * created lazily, and class loading makes that creation thread-safe.
     */
    public static class InstanceHolder {
        public static final DraneRoButtonAnimator instance = new DraneRoButtonAnimator();
    }

    public static DraneRoButtonAnimator getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Binds to the main looper, so posted work runs on the UI thread, where view properties and
     * animators are touched.
     */
    public static class MainThreadHandler extends Handler {
        public MainThreadHandler() {
            super(Looper.getMainLooper());
        }
    }

    public final List<DraneRoItem> items = new ArrayList<>();
    public DraneRoItem selectedItem;
    public long startTime = 0;
    public long endTime = 0;
    public long lastShowReminderTime = 0;

    public DraneRoButtonAnimator() {
        new Handler(Looper.getMainLooper());
        handler = new MainThreadHandler();
        pendingTime = 0;
        elapsedTime = 0;
    }

    public final MainThreadHandler handler;
    public long pendingTime;
    public long elapsedTime;

    /**
     * Copies the animator's current value onto both scale axes. A null view is skipped, so updates
     * for a missing view do nothing.
     */
    public void scaleDown(final View view, final ValueAnimator animator) {
        float value = (float) animator.getAnimatedValue();
        if (view != null) {
            view.setScaleX(value);
            view.setScaleY(value);
        }
    }

    public void scaleUp(final View view, final ValueAnimator animator) {
        float value = (float) animator.getAnimatedValue();
        if (view != null) {
            view.setScaleX(value);
            view.setScaleY(value);
        }
    }


    public void startButtonAnimators(final View view, final Runnable endAction) {
        log.info("startDraneRoButtonAnimators ===> enter");
        // From this call to the end action takes about 1200 ms in total: a 400 ms wait, 400 ms to
        // shrink and 400 ms to grow.
        this.handler.postDelayed(() -> {
            log.info("startDraneRoButtonAnimators ===> enter");
            if (view == null) {
                log.info("startDraneRoButtonAnimators ===> view == null");
                endAction.run();
                return;
            }

            final AnimatorSet animatorSet = new AnimatorSet();

            ValueAnimator scaleDownAnimator = ValueAnimator.ofFloat(1.0F, 0.8F);
            scaleDownAnimator.addUpdateListener(animation -> scaleDown(view, animation));
            scaleDownAnimator.setDuration(400);
            ValueAnimator scaleUpAnimator = ValueAnimator.ofFloat(0.8F, 1.0F);
            scaleUpAnimator.addUpdateListener(animation -> scaleUp(view, animation));
            scaleUpAnimator.setDuration(400);
            // The listener sits on the set rather than on either child, so the end action fires
            // once, after both halves finish.
            animatorSet.addListener(new ButtonEndListener(this, endAction));
            // Scale-up starts only when scale-down ends, so the view goes 1.0 to 0.8 to 1.0 with
            // no jump.
            animatorSet.playSequentially(scaleDownAnimator, scaleUpAnimator);
            animatorSet.start();
        }, 400);
    }

}
