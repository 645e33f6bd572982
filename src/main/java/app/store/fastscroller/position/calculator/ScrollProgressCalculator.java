package app.store.fastscroller.position.calculator;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Works out scroll progress, from 0 (top) to 1 (bottom), from the list's scroll position or from a
 * touch on the scroller.
 */
public abstract class ScrollProgressCalculator {

    public abstract float calculateScrollProgress(RecyclerView recyclerView);

    public abstract float calculateScrollProgress(MotionEvent event);
}
