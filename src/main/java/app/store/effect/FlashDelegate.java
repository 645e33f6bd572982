package app.store.effect;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Draws a flash over a view: a light band that sweeps across it from left to right, then again
 * after a pause. The view calls draw from its onDraw.
 */
public class FlashDelegate {

    public static final long SWEEP_DURATION = 800;
    public static final long PAUSE_DURATION = 2000;

    public View view;
    public boolean enabled = false;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float progress = -1f;
    public ValueAnimator animator;

    public final Runnable flashRunnable = new Runnable() {
        @Override
        public void run() {
            flash();
        }
    };

    public void init(Context context, View view, boolean enabled) {
        this.view = view;
        this.enabled = enabled;
        paint.setColor(Color.WHITE);
        paint.setAlpha(0x66);
        if (enabled) {
            view.post(flashRunnable);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (view == null) {
            return;
        }
        view.removeCallbacks(flashRunnable);
        if (enabled) {
            view.post(flashRunnable);
        }
        view.invalidate();
    }

    public void flash() {
        if (view == null || !enabled) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SWEEP_DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                if (progress >= 1f) {
                    progress = -1f;
                    if (view != null && enabled) {
                        view.postDelayed(flashRunnable, PAUSE_DURATION);
                    }
                }
                if (view != null) {
                    view.invalidate();
                }
            }
        });
        animator.start();
    }

    public void draw(Canvas canvas) {
        if (!enabled || view == null || progress < 0f) {
            return;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        float bandWidth = width / 3f;
        float left = -bandWidth + (width + bandWidth) * progress;
        int color = paint.getColor();
        int transparent = color & 0x00FFFFFF;
        paint.setShader(new LinearGradient(left, 0, left + bandWidth, 0,
                new int[]{transparent, color, transparent}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + bandWidth, height, paint);
        paint.setShader(null);
    }
}
