package shared.util;

import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

/**
 * Animation helper of the expandable lists.
 */
public class StringUtils {

    /** Animates the view's property through the values over the duration (ms). */
    public static void startFloatAnimator(View view, Property<View, Float> property, float[] values, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, values);
        animator.setDuration(duration);
        animator.start();
    }
}
