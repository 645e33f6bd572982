/*
 * Builds a two-row grid of six tool tiles, three per row, each with a tinted background, an icon
 * and a title, and reports which tile was tapped. The constructor inflates the container layout
 * and calls addTool once per tile with positions 1 to 6. Each tile picks its tint from iconColors,
 * carries a ToolTag holding its position, and is kept in toolViews under that position. Touches
 * only animate the tile. A click sets clickLocked, waits out the grow animation, then clears the
 * lock and passes the tile's position to the listener, so clicks made during the wait are dropped.
 */
package com.jalmetix.boost.main.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppAnimations;
import app.DrawableRes;
import app.IdRes;
import core.optimize.app.IntegerRes;
import app.LayoutRes;
import app.StringResources;

public class AdvancedToolsGridView extends FrameLayout {
    /**
     * Background tints are indexed by tile position minus one, so position 1 takes the first entry
     * and position 6 the last. A tile at position 7 would need a seventh entry, or the array
     * lookup throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] iconColors = {
            0xFF369AF7,
            0xFF689AF7,
            0xFF25D1AA,
            0xFF7F66F1,
            0xFFFF6A6A,
            0xFFFAB64F
    };

    /**
     * Set on the first click and cleared only when the delayed callback runs, so across all tiles
     * at most one click is waiting at a time.
     */
    public boolean clickLocked = false;
    public AdvancedToolListener listener;

    /**
     * Tile views keyed by position 1 to 6; the initial capacity of 6 matches the tile count.
     */
    public SparseArray<View> toolViews = new SparseArray<>(6);

    public interface AdvancedToolListener {
        void onToolClick(int position);
    }

    public AdvancedToolsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout to the grid itself, so both row
        // lookups search its new children.
        View contentView = inflater.inflate(LayoutRes.view_grid_view_advanced_tools, this);
        LinearLayout line1 = contentView.findViewById(IdRes.line1);
        LinearLayout line2 = contentView.findViewById(IdRes.line2);

        // Positions start at 1 and are incremented before each later call, so the tiles get 1, 2
        // and 3 in the first row.
        int position = 1;
        // 1:AppLock
        addTool(inflater, line1, position, iconColors[position - 1], DrawableRes.ic_vector_lock,
                getContext().getString(StringResources.title_app_lock));
        // 2:NetworkAnalysis
        position++;
        addTool(inflater, line1, position, iconColors[position - 1], DrawableRes.ic_vector_network_analysis,
                getContext().getString(StringResources.title_network_analysis));
        // 3:ObleBex
        position++;
        addTool(inflater, line1, position, iconColors[position - 1], DrawableRes.ic_vector_secure_browser,
                getContext().getString(StringResources.title_secure_browser));
        // 4:AppManager
        position++;
        // From position 4 on, tiles go into the second row, giving 4, 5 and 6 there.
        addTool(inflater, line2, position, iconColors[position - 1], DrawableRes.ic_vector_app_manager,
                getContext().getString(StringResources.title_app_manager));
        // 5:ZalmeNia
        position++;
        addTool(inflater, line2, position, iconColors[position - 1], DrawableRes.ic_vector_game_booster,
                getContext().getString(StringResources.title_game_boost));
        // 6:TelsaRa
        position++;
        addTool(inflater, line2, position, iconColors[position - 1], DrawableRes.ic_vector_notification_clean,
                getContext().getString(StringResources.title_notification_clean));
    }

    // Plays the grow animation on press and the shrink-back animation on release or cancel
    public static boolean animateOnTouch(View v, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), AppAnimations.resize_feature_bigger));
        } else if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_CANCEL) {
            v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), AppAnimations.resize_feature_back_from_bigger));
        }

        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // and the click listener fires.
        return false;
    }

    /**
     * Inflates one tile with attachToRoot false so it can be styled before it is added to
     * container, then wires both listeners and records it. A repeated position replaces the
     * earlier toolViews entry, while both views stay in the row.
     */
    public final void addTool(LayoutInflater inflater, ViewGroup container,
                         int position, int bgColor, int iconRes, String title) {
        View toolItemView = inflater.inflate(LayoutRes.grid_item_advanced_tool, container, false);
        ImageView bg = toolItemView.findViewById(IdRes.iv_bg);
        ImageView icon = toolItemView.findViewById(IdRes.iv_icon);
        TextView titleView = toolItemView.findViewById(IdRes.tv_title);
        TextView label = toolItemView.findViewById(IdRes.tv_label);
        ImageView dot = toolItemView.findViewById(IdRes.iv_dot);

        ToolTag toolTag = new ToolTag();
        toolTag.position = position;
        toolTag.dotImage = dot;
        // The tag is the only link from a clicked view back to its position; the click callback
        // casts getTag to ToolTag.
        toolItemView.setTag(toolTag);

        // The color filter recolors the shared background image per tile.
        bg.setColorFilter(bgColor);
        icon.setImageResource(iconRes);
        titleView.setText(title);
        // Every tile's label starts hidden; nothing in this class shows it again.
        label.setVisibility(GONE);

        container.addView(toolItemView);

        toolItemView.setOnTouchListener(touchListener);
        toolItemView.setOnClickListener(clickListener);

        toolViews.put(position, toolItemView);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final OnTouchListener touchListener = AdvancedToolsGridView::animateOnTouch;

    public final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Any click while a delayed callback is pending returns here. The delay is the integer
            // resource for the grow animation's duration, in milliseconds, read again on each
            // click.
            if (clickLocked) {
                return;
            }
            clickLocked = true;

            // Wait some time till tool icon animation finish
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The lock clears whether or not a listener is set, so the grid never stays
                    // locked.
                    clickLocked = false;

                    if (listener != null) {
                        final ToolTag toolTag = (ToolTag) v.getTag();
                        listener.onToolClick(toolTag.position);
                    }
                }
            }, v.getResources().getInteger(IntegerRes.duration_resize_feature_icon_bigger));
        }
    };

    public void setAdvancedToolsGridViewListener(AdvancedToolListener l) {
        listener = l;
    }

    /**
     * Per-tile data stored as the view's tag. dotImage holds the tile's dot view so code that
     * holds the tag can reach it.
     */
    public class ToolTag {
        public int position;
        public ImageView dotImage;
    }
}
