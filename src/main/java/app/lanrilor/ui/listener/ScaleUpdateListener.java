/*
 * Copies each animation frame's value to both the X and Y scale of the activity's result icon, so
 * the icon grows or shrinks evenly. The animator must produce Float values, or the cast fails.
 */
package app.lanrilor.ui.listener;

import android.animation.ValueAnimator;

import com.jalmetix.boost.lanrilor.ui.activity.ChargeBoostActivity;

public class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ChargeBoostActivity activity;

    public ScaleUpdateListener(ChargeBoostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float scale = (float) animation.getAnimatedValue();
        activity.resultIcon.setScaleX(scale);
        activity.resultIcon.setScaleY(scale);
    }
}
