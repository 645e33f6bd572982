package app.store.fastscroller.position.calculator;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import app.store.fastscroller.position.FloatRange;

/**
 * Scroll progress along the vertical axis. Touches are mapped over the range in which the thumb's
 * centre moves.
 */
public class VerticalScrollProgressCalculator extends ScrollProgressCalculator {

    public final FloatRange thumbRange;

    public VerticalScrollProgressCalculator(FloatRange thumbRange) {
        this.thumbRange = thumbRange;
    }

    @Override
    public float calculateScrollProgress(RecyclerView recyclerView) {
        int scrollable = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        if (scrollable <= 0) {
            return 0f;
        }
        return clamp(recyclerView.computeVerticalScrollOffset() / (float) scrollable);
    }

    @Override
    public float calculateScrollProgress(MotionEvent event) {
        float length = thumbRange.max - thumbRange.min;
        if (length <= 0) {
            return 0f;
        }
        return clamp((event.getY() - thumbRange.min) / length);
    }

    private static float clamp(float progress) {
        return Math.max(0f, Math.min(1f, progress));
    }
}
