/*
 * Applies the shared twinkle value to every star in alternating phases, so half the stars brighten
 * while the rest fade. It then asks for a redraw, which may be requested from any thread.
 */
package app.telsara.animation;

import android.animation.ValueAnimator;

import com.jalmetix.boost.telsara.ui.view.ShiningStarView;

public class ShiningStarUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ShiningStarView view;

    public ShiningStarUpdateListener(ShiningStarView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int i = 0;
        for (final ShiningStarView.Star star : view.stars) {
            if (i != 0) {
                star.scale = (float) animation.getAnimatedValue() / 255.0F;
                star.alpha = (float) animation.getAnimatedValue();
            } else {
                star.scale = 1 - ((float) animation.getAnimatedValue() / 255.0F);
                star.alpha = 255 - (float) animation.getAnimatedValue();
            }
            // Flips the phase between stars. Example: at value 51, stars at even index get scale
            // 0.8 and alpha 204, and stars at odd index get 0.2 and 51.
            i ^= 1;
        }
        view.postInvalidate();
    }
}
