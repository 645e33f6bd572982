package app.store.fastscroller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.store.fastscroller.position.calculator.ScrollProgressCalculator;

/**
 * A bar with a draggable thumb beside a RecyclerView. The thumb follows the list's scrolling
 * (through getOnScrollListener, which the owner adds to the list), and dragging it scrolls the
 * list. It shows while the list scrolls and hides again after the timeout; setInUse(false) keeps it
 * hidden, for lists too short to need it.
 */
public abstract class RecyclerViewFastScroller extends FrameLayout {

    public View barView;
    public View thumbView;
    public RecyclerView recyclerView;
    public RecyclerView.OnScrollListener onScrollListener;

    public boolean inUse = true;
    /**
     * How long (ms) the scroller stays visible after the list stops; 0 keeps it visible.
     */
    public long timeout = 0;
    public boolean dragging = false;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!dragging) {
                setVisibility(INVISIBLE);
            }
        }
    };

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this, true);
        barView = findViewById(R.id.th_fast_scroller_bar);
        thumbView = findViewById(R.id.th_fast_scroller_thumb);
    }

    public abstract int getLayoutResourceId();

    public abstract ScrollProgressCalculator getScrollProgressCalculator();

    /**
     * Moves the thumb to this progress, 0 (top) to 1 (bottom).
     */
    public abstract void setScrollProgress(float scrollProgress);

    /**
     * Creates the progress calculator once the scroller has its size.
     */
    public void onCreateScrollProgressCalculator() {
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
        if (timeout > 0) {
            setVisibility(INVISIBLE);
        }
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
        if (!inUse) {
            handler.removeCallbacks(hideRunnable);
            setVisibility(GONE);
        } else {
            setVisibility(timeout > 0 ? INVISIBLE : VISIBLE);
        }
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        if (onScrollListener == null) {
            onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dragging) {
                        return;
                    }
                    ScrollProgressCalculator calculator = getScrollProgressCalculator();
                    if (calculator != null) {
                        setScrollProgress(calculator.calculateScrollProgress(rv));
                    }
                    if (dy != 0) {
                        showForAWhile();
                    }
                }
            };
        }
        return onScrollListener;
    }

    public void showForAWhile() {
        if (!inUse) {
            return;
        }
        setVisibility(VISIBLE);
        handler.removeCallbacks(hideRunnable);
        if (timeout > 0) {
            handler.postDelayed(hideRunnable, timeout);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getScrollProgressCalculator() == null) {
            onCreateScrollProgressCalculator();
        }
        ScrollProgressCalculator calculator = getScrollProgressCalculator();
        if (calculator != null && recyclerView != null) {
            setScrollProgress(calculator.calculateScrollProgress(recyclerView));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ScrollProgressCalculator calculator = getScrollProgressCalculator();
        if (!inUse || getVisibility() != VISIBLE || recyclerView == null || calculator == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                dragging = true;
                handler.removeCallbacks(hideRunnable);
                float progress = calculator.calculateScrollProgress(event);
                setScrollProgress(progress);
                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                if (adapter != null && adapter.getItemCount() > 0) {
                    recyclerView.scrollToPosition(Math.round(progress * (adapter.getItemCount() - 1)));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                showForAWhile();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
