/*
 * Writes each animated angle into the spinner's rotation field and redraws; the animator must
 * supply Float values for the cast.
 */
package app.mireria.ui.widget;

import android.animation.ValueAnimator;

public class RotationUpdater implements ValueAnimator.AnimatorUpdateListener {
	public final SpinnerView owner;

	public RotationUpdater(SpinnerView spinner) {
		owner = spinner;
	}

	public void onAnimationUpdate(ValueAnimator animation) {
		owner.rotation = (Float) animation.getAnimatedValue();
		owner.invalidate();
	}

}
