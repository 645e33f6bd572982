/*
 * Copies each animated value into the spinner's scale field and redraws; the animator must supply
 * Float values or the cast fails.
 */
package app.mireria.ui.widget;

import android.animation.ValueAnimator;

public class ArcScaleUpdater implements ValueAnimator.AnimatorUpdateListener {
	public final SpinnerView owner;

	public ArcScaleUpdater(SpinnerView spinner) {
		owner = spinner;
	}

	public void onAnimationUpdate(ValueAnimator animation) {
		owner.scale = (Float) animation.getAnimatedValue();
		owner.invalidate();
	}

}
