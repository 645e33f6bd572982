/*
 * Animator listener that, once its animation ends, sets animateBars to true and barsHidden to
 * false on the image viewer activity.
 */
package app.alvavel.ui.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalmetix.boost.alvavel.ui.activity.AlvaVelImageViewActivity;

public class AlvaVelImageViewShowListener extends AnimatorListenerAdapter{

    public final AlvaVelImageViewActivity activity;


    public AlvaVelImageViewShowListener(AlvaVelImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Set flags
        activity.animateBars = true;
        activity.barsHidden = false;
    }

}
