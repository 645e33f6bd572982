/*
 * Mirrors each animation frame on the anim screen: the animated float becomes a whole-percent
 * label, and the elapsed fraction fades in the app icon.
 */
package app.zalmenia.ui.listener;

import android.animation.ValueAnimator;

import com.jalmetix.boost.zalmenia.ui.activity.ZalmeNiaAnimActivity;

public class ProgressAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final ZalmeNiaAnimActivity activity;

    public ProgressAnimatorUpdateListener(ZalmeNiaAnimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();
        // Truncates, so 0.456 gives 45 and the label "45%"; the Float cast above needs a
        // float-valued animator.
        int i = (int) (value * 100);
        String percent = String.valueOf(i) + "%";
        activity.percentText.setText(percent);

        float fraction = animation.getAnimatedFraction();
        activity.appIcon.setImageAlpha((int) (fraction * 0xFF));
    }
}
