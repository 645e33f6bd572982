/*
 * Draws 15 dots that drift from beyond the edges toward a central hole, fading as they go.
 * onMeasure arms every particle once a positive size is known; while running is set, onDraw moves
 * each active dot one step, respawns those that reached the hole and schedules the next frame 20
 * ms later.
 */
package app.mireria.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.util4.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleView extends View {
	public int centerSizePx = 0;
	public boolean running = false;
	public List<Particle> particles;

	public ParticleView(Context context) {
		super(context);
		particles = new ArrayList<>();

		for (int i = 0; i < 15; i++) {
			particles.add(new Particle());
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (running) {
			for (Particle particle : particles) {
				if (!particle.active) {
					continue;
				}

				// Reaching the centre radius respawns the dot at a new random spot, so the same 15
				// dots loop endlessly.
				if (particle.distance <= particle.startRadius) {
					particle.reset();
				} else {
					canvas.save();
					// Draws in polar form: origin at the view centre, rotated by the dot's angle,
					// so the dot sits at (distance, 0).
					canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
					canvas.rotate((float) particle.angle);
					canvas.drawCircle(particle.distance, 0f, (float) particle.strokeWidth, particle.paint);
					canvas.restore();
					particle.distance += particle.speed;
					particle.paint.setAlpha(particle.paint.getAlpha() + particle.alphaStep);
				}
			}
			postInvalidateDelayed(20);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		if (w > 0 && h > 0) {
			for (Particle p : particles) {
				p.startRadius = centerSizePx / 2;
				// Spawn limit is 1.5 times the larger side over two: 400 by 600 gives 450, past
				// the corners at about 360.
				p.maxRadius = (int) ((Math.max(w, h)*1.5)/2);
				p.active = true;
				p.reset();
			}
		}

	}

	public void setCenterPartSizePx(int centerPartSizePx){
		centerSizePx = centerPartSizePx;
	}

	/**
	 * Inner rather than static so its field initialisers and reset can call the view's
	 * getContext().
	 */
	public class Particle {
		public Paint paint;
		public int startRadius, maxRadius;
		public int distance;
		public int angle;
		public int strokeWidth = 3;
		public int speed;
		public Random random;

		public int alphaStep = 0;
		public boolean active = false;
		public int color = 0xAAFFFFFF;

		public int strokeWidthPx = DensityUtils.dpToPx(getContext(), 1);

		public Particle() {
			paint = new Paint();
			paint.setColor(color);
			paint.setStrokeWidth(strokeWidthPx);

			random = new Random();
		}

		public void reset() {
			Context context = getContext();
			int minStrokeWidth = DensityUtils.dpToPx(context, 1);
			strokeWidth = (random.nextInt(DensityUtils.dpToPx(context, 5)) + minStrokeWidth);

			// Spawns at least 30 px outside the centre radius, so stepCount below is always at
			// least 30 and never zero.
			distance = random.nextInt(maxRadius - startRadius) + (30) + startRadius;
			speed = -(DensityUtils.dpToPx(context, 2) + random.nextInt(DensityUtils.dpToPx(context, 5)));
			angle = random.nextInt(360);

			int alpha = random.nextInt(200) + 55;
			paint.setAlpha(alpha);
			int stepCount = (distance - startRadius);

			// Fades alpha toward zero on arrival: alpha 200, speed -10, stepCount 400 gives -5
			// over 40 frames; integer division can yield 0, as 55*4/300.
			alphaStep = -Math.abs(alpha * speed / stepCount);
		}
	}
}
