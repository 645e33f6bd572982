package app.store.effect;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Draws a wave over a view: a circle that spreads from the centre to the corners while it fades,
 * over and over, to draw the eye to the view. The view calls draw from its onDraw.
 */
public class WaveDelegate {

    public static class Options {
        public int color = Color.WHITE;
        /**
         * How long (ms) one wave takes to spread over the view.
         */
        public int duration = 600;
        /**
         * The pause (ms) before the next wave starts.
         */
        public int spreadDuration = 10;
    }

    public View view;
    public Options options = new Options();
    public boolean waveEnabled = false;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator animator;
    public float progress = 0f;

    public void attach(View view, Options options, boolean waveEnabled) {
        this.view = view;
        if (options != null) {
            this.options = options;
        }
        paint.setStyle(Paint.Style.FILL);
        setWaveEnabled(waveEnabled);
    }

    public void setWaveEnabled(boolean enabled) {
        waveEnabled = enabled;
        if (enabled) {
            start();
        } else {
            stop();
        }
    }

    public void start() {
        if (view == null || animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        final int waveDuration = options.duration;
        final int cycleDuration = options.duration + options.spreadDuration;
        animator.setDuration(cycleDuration);
        animator.setStartDelay(options.spreadDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float elapsed = (float) animation.getAnimatedValue() * cycleDuration;
                progress = elapsed < waveDuration ? elapsed / waveDuration : 0f;
                if (view != null) {
                    view.invalidate();
                }
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0f;
        if (view != null) {
            view.invalidate();
        }
    }

    public void draw(Canvas canvas) {
        if (!waveEnabled || view == null || progress <= 0f) {
            return;
        }
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        float maxRadius = (float) Math.sqrt(cx * cx + cy * cy);
        paint.setColor(options.color);
        paint.setAlpha((int) (Color.alpha(options.color) * 0.5f * (1f - progress)));
        canvas.drawCircle(cx, cy, maxRadius * progress, paint);
    }
}
