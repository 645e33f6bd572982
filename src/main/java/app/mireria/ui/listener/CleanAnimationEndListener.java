/*
 * When the clean animation ends, marks the result as pending. If cleaning has already finished, it
 * starts the size countdown at once; otherwise only the flag is set.
 */
package app.mireria.ui.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalmetix.boost.mireria.ui.activity.CleanJunkActivity;

public class CleanAnimationEndListener extends AnimatorListenerAdapter {
    public final CleanJunkActivity activity;

    public CleanAnimationEndListener(CleanJunkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.activity.mShowResultPending = true;
        if (this.activity.mCleanFinished) {
            this.activity.animateSizeCountdown();
        }
    }
}
