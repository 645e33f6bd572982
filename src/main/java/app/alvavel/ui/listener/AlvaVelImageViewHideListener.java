/*
 * Animator listener that, once its animation ends, sets both animateBars and barsHidden to false
 * on the image viewer activity.
 */
package app.alvavel.ui.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalmetix.boost.alvavel.ui.activity.AlvaVelImageViewActivity;

public class AlvaVelImageViewHideListener extends AnimatorListenerAdapter{

    public final AlvaVelImageViewActivity activity;


    public AlvaVelImageViewHideListener(AlvaVelImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Set flags
        activity.animateBars = false;
        // Both flags change only in onAnimationEnd, so they keep their earlier values while the
        // animation runs.
        activity.barsHidden = false;
    }

}
