/*
 * Moves a pattern-lock dot along a straight line on each animation frame by interpolating between
 * start and end coordinates with the animator's value, then redraws the view.
 */
package app.applock.ui.listener;

import android.animation.ValueAnimator;

import com.jalmetix.boost.applock.ui.view.PatternLockViewFixed;

public class DotMoveAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final float endX;
    public final float endY;
    public final PatternLockViewFixed.DotState dot;
    public final float startX;
    public final float startY;
    public final PatternLockViewFixed view;

    public DotMoveAnimatorListener(PatternLockViewFixed view, PatternLockViewFixed.DotState dot, float startX, float endX, float startY, float endY) {
        this.view = view;
        this.dot = dot;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values; 0 gives the start point and 1 the end, so 0.25
        // from x 0 to 100 gives 25.
        float progress = (Float) animation.getAnimatedValue();
        dot.currentX = (startX * (1 - progress)) + (endX * progress);
        dot.currentY = (startY * (1 - progress)) + (endY * progress);
        view.invalidate();
    }
}
