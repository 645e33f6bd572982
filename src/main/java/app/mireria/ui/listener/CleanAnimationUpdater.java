/*
 * Animates the cleaned-size display: each frame it scales the activity's junk size by the animated
 * float and writes the formatted number and unit to two text views.
 */
package app.mireria.ui.listener;

import android.animation.ValueAnimator;

import androidx.core.util.Pair;

import com.jalmetix.boost.mireria.ui.activity.CleanJunkActivity;

import app.util.datetime.TimeUtils;

public class CleanAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final CleanJunkActivity activity;

    public CleanAnimationUpdater(CleanJunkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values. With mJunkSize 2000000 and a value of 0.25, it
        // formats 500000.
        float fraction = (float) animation.getAnimatedValue();
        Pair<String, String> sizeAndUnit = TimeUtils.formatFileSize((long) (fraction * this.activity.mJunkSize));
        this.activity.mTvCleanedSize.setText(sizeAndUnit.first);
        this.activity.mTvCleanedUnit.setText(sizeAndUnit.second);
    }
}
