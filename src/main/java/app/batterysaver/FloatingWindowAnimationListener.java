/*
 * Animation listener bound to a FloatingWindowManager that clears the bitmap on the manager's
 * image view when the animation ends, ignoring start and repeat events.
 */
package app.batterysaver;

import android.view.animation.Animation;

public class FloatingWindowAnimationListener implements Animation.AnimationListener {
    public final FloatingWindowManager manager;

    public FloatingWindowAnimationListener(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.manager.imageView.setImageBitmap(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
