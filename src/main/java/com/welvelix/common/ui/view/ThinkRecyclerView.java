package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Custom <code>RecyclerView</code> that automatically shows the provided empty view when the list is empty.
 * <br/>
 * There are two major enhancement made by this subclass.
 * <br/>
 * Firstly, a empty view can be associated to this list view, then the empty view is shown when the adapter is
 * empty.
 * <br/>
 * Secondly, this view can automatically fit the number of columns in the grid view to a width closest to the
 * desired width set by users.
 */
public class ThinkRecyclerView extends RecyclerView {

    public boolean interactive = true;
    public View emptyView;

    public boolean autoFitGrid = false;
    public int columnWidth;

    public EmptyChecker emptyChecker;

    public ThinkRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setMotionEventSplittingEnabled(false);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
            columnWidth = a.getDimensionPixelSize(0, -1);
            a.recycle();
        } else {
            columnWidth = -1;
        }
    }

    public static void refreshEmptyView(ThinkRecyclerView view) {
        view.updateEmptyView();
    }

    public final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            refreshEmptyView(ThinkRecyclerView.this);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshEmptyView(ThinkRecyclerView.this);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshEmptyView(ThinkRecyclerView.this);
        }
    };

    public final void updateEmptyView() {
        if (emptyView == null) {
            return;
        }

        if (emptyChecker != null) {
            emptyView.setVisibility(emptyChecker.isEmpty() ? VISIBLE : GONE);
        } else if (getAdapter() != null) {
            emptyView.setVisibility((getAdapter().getItemCount() > 0) ? GONE : VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }
    }

    public void bindEmptyView(View emptyView, EmptyChecker emptyChecker) {
        this.emptyChecker = emptyChecker;
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyChecker = null;
        this.emptyView = emptyView;
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        updateEmptyView();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        if (autoFitGrid) {
            if (columnWidth > 0) {
                int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
                ((GridLayoutManager) getLayoutManager()).setSpanCount(spanCount);
            }
        }
    }

    /**
     * Sets the view to be interactive.
     * If set to false, any touch events will be ignored which indicates the view is "disabled".
     *
     * @param interactive indicates whether this view in interactive mode.
     */
    public void setIsInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setAutoFitGridLayoutColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (emptyView != null && (visibility == GONE || visibility == INVISIBLE)) {
            emptyView.setVisibility(GONE);
        } else {
            updateEmptyView();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return !interactive || super.dispatchTouchEvent(ev);
    }

    public interface EmptyChecker {
        boolean isEmpty();
    }
}
