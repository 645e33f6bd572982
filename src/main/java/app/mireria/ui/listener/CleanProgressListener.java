/*
 * On each frame of an integer animator, passes the value to the activity's status bar helper and
 * sets it as both colours of the background view.
 */
package app.mireria.ui.listener;

import android.animation.ValueAnimator;

import com.jalmetix.boost.mireria.ui.activity.CleanJunkActivity;

public class CleanProgressListener implements ValueAnimator.AnimatorUpdateListener {
    public final CleanJunkActivity activity;

    public CleanProgressListener(CleanJunkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, or this cast fails.
        int progress = (int) animation.getAnimatedValue();
        CleanJunkActivity.setStatusBar(this.activity, progress);
        this.activity.mColorfulBgView.setColors(progress, progress);
    }
}
