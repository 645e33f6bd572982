/*
 * Draws 30 rotated, fading ellipses forming a ring that pulses in width and spins. startAnimators
 * runs two endless animators whose updaters write scale and rotation and invalidate the view;
 * onDraw only reads those fields, which are the sole link between them.
 */
package app.mireria.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.util4.DensityUtils;

public class SpinnerView extends View {
	/**
	 * Zero or less means unset; onMeasure then uses the measured width.
	 */
	public int centerSizePx = -1;

	public Paint paint;
	public RectF oval;

	public float scale = 0f;
	public float rotation = 0f;

	public AnimatorSet animatorSet;

	/**
	 * Cancels any earlier set before replacing it, so repeated calls never leave two sets writing
	 * the same fields.
	 */
	public static void startAnimators(SpinnerView spinner) {
		ValueAnimator arcScaleAnimator = ValueAnimator.ofFloat(0f, 0.2f);
		arcScaleAnimator.setDuration(2000);
		arcScaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
		arcScaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
		arcScaleAnimator.setInterpolator(new LinearInterpolator());
		arcScaleAnimator.addUpdateListener(new ArcScaleUpdater(spinner));

		ValueAnimator rotationAnimator = ValueAnimator.ofFloat(0f, 360f);
		rotationAnimator.setDuration(3000);
		rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
		rotationAnimator.setInterpolator(new LinearInterpolator());
		rotationAnimator.addUpdateListener(new RotationUpdater(spinner));

		if (spinner.animatorSet != null) {
			spinner.animatorSet.cancel();
		}

		spinner.animatorSet = new AnimatorSet();
		spinner.animatorSet.playTogether(arcScaleAnimator, rotationAnimator);
		spinner.animatorSet.start();
	}

	public SpinnerView(Context context) {
		super(context);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(DensityUtils.dpToPx(context, 1));

		oval = new RectF();
	}

	@Override
	public void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();

		paint.setColor(0xffffffff);

		// Only the width shrinks with scale: centerSizePx 200 at scale 0.2 gives a 160 by 200
		// ellipse centred in the view.
		float arcScaleSize = centerSizePx * (1 - scale);
		float left = (w - arcScaleSize) / 2f;
		float top = (h - centerSizePx) / 2f;
		float right = (w + arcScaleSize) / 2f;
		float bottom = (h + centerSizePx) / 2f;

		oval.set(left, top, right, bottom);

		canvas.rotate(rotation, w / 2, h / 2);
		// 30 turns of 12 degrees cover a full circle; alpha falls 255, 235, and so on, held at 20
		// from i = 12 onward.
		for (int i = 0; i < 30; i++) {
			int alpha = Math.max(255 - 20 * i, 20);
			paint.setAlpha(alpha);
			canvas.rotate(12, w / 2, h / 2);
			canvas.drawOval(oval, paint);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		oval.set(0, 0, w, h);

		if (centerSizePx <= 0) {
			centerSizePx = getMeasuredWidth();
		}
	}

	public void setCenterPartSizePx(int centerPartSizePx){
		centerSizePx = centerPartSizePx;
	}
}
