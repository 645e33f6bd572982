/*
 * A tool grid view that lays out tool tiles across two rows and highlights ("focuses") tools whose
 * condition is met. The constructor builds four ToolItem configs, but tiles only appear when
 * callers add them with addToolView, keyed by the same tool id. updateToolItemStatus then runs
 * each config's FocusCriteria, switches each tile's title, color and badge through setToolFocused,
 * and can start a looping wiggle animation on one focused icon. Clicks are debounced and forwarded
 * to an OnToolClickListener. The animator and the main-looper handler are shared state that
 * cancelRotation clears.
 */
package com.welvelix.wifimaster.wifi.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.antivirus.realtime.AntivirusPrefs;
import app.boost.core.braviro.data.MemoryStatus;
import app.boost.braviro.monitor.AppManager;
import app.core.Logger;
import app.tallarix.monitor.TemperatureConverter;
import app.remoteconfig.ConfigManager;
import app.share.files.MediaFileScanner;
import app.util.UsageColorManager;
import app.util4.AppUtils;
import app.util4.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import wifi.boost.earn.R;

public class MainToolsGridView extends FrameLayout {
    public static final Logger LOG = Logger.create("AdvancedToolsGridView");

    public Context context;
    public LayoutInflater inflater;
    /**
     * Counts tiles added so far; it decides which row the next tile goes to.
     */
    public int itemCount = 0;
    public LinearLayout firstRow;
    public LinearLayout secondRow;
    public OnToolClickListener listener;
    /**
     * Debounce flag set on the first click and cleared when the delayed handler runs, so taps in
     * between are dropped.
     */
    public boolean clickPending = false;
    public final List<ToolItem> toolItems = new ArrayList<>();
    /**
     * Tile views keyed by toolId; adding a second tile with the same id replaces the lookup entry,
     * so only the newest tile is updated later.
     */
    public SparseArray<View> views;
    /**
     * Bound to the main looper, so delayed animation restarts run on the UI thread; cancelRotation
     * clears every pending post on it.
     */
    public final MainThreadHandler handler = new MainThreadHandler();

    public MainToolsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.views = new SparseArray<>();

        // Inflates with this view as parent, so the rows are looked up inside the attached layout.
        View rootView = inflater.inflate(R.layout.la, this);
        this.firstRow = rootView.findViewById(R.id.o9);
        this.secondRow = rootView.findViewById(R.id.o_);

        initToolConfigs();
    }

    /**
     * Registers configs for tool ids 1 to 4 with priorities 5000 down to 4997, in that order; the
     * callbacks run only later, inside updateToolItemStatus.
     */
    private void initToolConfigs() {
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        ToolItem.Builder upgradeTool = new ToolItem.Builder(1);
        upgradeTool.priority = 5000;
        upgradeTool.hasFocusModel = true;
        upgradeTool.normalTitle = ctx.getString(R.string.a7d);
        // The 0 passed here is a placeholder; setToolFocused replaces the focused title of tools 1
        // and 2 with live values.
        upgradeTool.focusedTitle = ctx.getString(R.string.a_g, 0);
        upgradeTool.callback = () -> isUpgradeNeeded(ctx);
        toolItems.add(new ToolItem(upgradeTool));

        ToolItem.Builder cleanTool = new ToolItem.Builder(2);
        cleanTool.priority = 4999;
        cleanTool.hasFocusModel = true;
        cleanTool.normalTitle = ctx.getString(R.string.a6p);
        cleanTool.focusedTitle = ctx.getString(R.string.a_f, "0");
        cleanTool.callback = () -> isMireRiaNeeded(ctx);
        toolItems.add(new ToolItem(cleanTool));

        ToolItem.Builder virusScanTool = new ToolItem.Builder(3);
        virusScanTool.priority = 4998;
        virusScanTool.hasFocusModel = true;
        virusScanTool.normalTitle = ctx.getString(R.string.a5n);
        virusScanTool.focusedTitle = ctx.getString(R.string.a_d);
        virusScanTool.callback = () -> isVirusScanDue(ctx);
        toolItems.add(new ToolItem(virusScanTool));

        ToolItem.Builder tallaRixTool = new ToolItem.Builder(4);
        tallaRixTool.priority = 4997;
        tallaRixTool.hasFocusModel = true;
        tallaRixTool.normalTitle = ctx.getString(R.string.a64);
        tallaRixTool.focusedTitle = ctx.getString(R.string.a_e);
        tallaRixTool.callback = () -> {
            TemperatureConverter temperatureController = TemperatureConverter.getInstance(ctx);
            return temperatureController.needsCooling();
        };
        toolItems.add(new ToolItem(tallaRixTool));
    }

    /**
     * Only usage mode 2 can return true; for example, mode 2 with 209715200 bytes is above the
     * threshold and returns true, while mode 2 with a zero size falls back to 6815744 and returns
     * false.
     */
    public final boolean isMireRiaNeeded(Context context) {
        long junkTotalSize = UsageColorManager.getInstance(context).memoryUsage;
        int memoryUsageMode = UsageColorManager.getInstance(context).usageMode;
        if (memoryUsageMode == 0) {
            return false;
        } else if (memoryUsageMode == 1) {
            return false;
        } else if (memoryUsageMode == 2) {
            // an unknown (zero) junk size is treated as 6815744 bytes; the threshold is 100 MB
            return (junkTotalSize == 0 ? 6815744L : junkTotalSize) > 104857600L;
        } else {
            return false;
        }
    }

    public static boolean isVirusScanDue(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        long lastScanTimestamp = AntivirusPrefs.getLastCleanThreatsTime(context);
        // A last scan time at or after now (such as a clock moved backwards) counts as not due.
        if (currentTimeMillis <= lastScanTimestamp) {
            return false;
        }

        long scanIntervalMillis = currentTimeMillis - lastScanTimestamp;
        // The interval comes from remote config and defaults to 86,400,000 ms (24 hours); a scan
        // 25 hours ago gives 90,000,000 ms, so the check returns true.
        long maxIntervalMillis = ConfigManager.getInstance().getLong("app", "ScanVirusInEntryInterval", 24 * 3600 * 1000L);
        return scanIntervalMillis > maxIntervalMillis;
    }

    /**
     * True only when a memory status exists and its loaded flag is false; a null status counts as
     * not needed.
     */
    public static boolean isUpgradeNeeded(Context context) {
        MemoryStatus memoryInfo = AppManager.getInstance(context).getMemoryStatus();
        if (memoryInfo == null) {
            return false;
        }
        return !memoryInfo.loaded;
    }

    public void setMainToolsGridViewListener(OnToolClickListener listener) {
        this.listener = listener;
    }

    public final void addToolView(LayoutInflater inflater, int toolId, int icon, String title) {
        View toolLayout;
        // The first three tiles go to the first row and every later tile to the second, so a
        // fourth or fifth tile lands below.
        LinearLayout currentRow = itemCount < 3 ? firstRow : secondRow;
        toolLayout = inflater.inflate(R.layout.ft, currentRow, false);

        View iconSpace = toolLayout.findViewById(R.id.a_i);
        ImageView iconView = toolLayout.findViewById(R.id.lg);
        TextView titleTextView = toolLayout.findViewById(R.id.a7z);
        TextView rightDownTextView = toolLayout.findViewById(R.id.a45);
        View focusMode = toolLayout.findViewById(R.id.a_1);
        ImageView focusModeIconView = toolLayout.findViewById(R.id.ku);
        ImageView premiumMark = toolLayout.findViewById(R.id.ml);

        // set holder data
        ToolViewHolder holder = new ToolViewHolder();
        holder.toolId = toolId;
        holder.iconContainer = iconSpace;
        holder.titleView = titleTextView;
        holder.focusBadge = focusMode;
        // The holder's iconView is the focus badge's icon, not the main icon set below, so the
        // tint in setToolFocused changes only the badge.
        holder.iconView = focusModeIconView;
        holder.premiumMark = premiumMark;
        toolLayout.setTag(holder);

        // set view data
        iconView.setImageResource(icon);
        titleTextView.setText(title);
        rightDownTextView.setVisibility(View.GONE);

        Point screenSize = AppUtils.getScreenSize(context);
        // three items per row, sharing the screen width minus 20dp
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((screenSize.x - DensityUtils.dpToPx(context, 20.0f)) / 3, LayoutParams.WRAP_CONTENT);
        currentRow.addView(toolLayout, layoutParams);
        itemCount++;
        toolLayout.setOnTouchListener(touchListener);
        toolLayout.setOnClickListener(clickListener);
        // The lookup entry must be stored here or setToolFocused and setPremiumMark silently skip
        // this tool.
        views.put(toolId, toolLayout);
    }

    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.ar));
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.aq));
                }
            }
            // Returning false keeps the event flowing, so the click listener still fires after the
            // press animation.
            return false;
        }
    };

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        // Runs after the delay; it clears the pending flag even with no listener, then reports the
        // tool id and drops focus from the clicked tool.
        public void handleClickEvent(View v) {
            clickPending = false;
            if (listener != null) {
                ToolViewHolder holder = (ToolViewHolder) v.getTag();
                listener.onToolClick(holder.toolId);
                cancelRotation();

                for (ToolItem item : toolItems) {
                    if (item.config.toolId != holder.toolId) {
                        continue;
                    }

                    setToolFocused(item, false);
                    cancelRotation();
                    break;
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (clickPending) {
                return;
            }
            clickPending = true;
            // The delay comes from an integer resource, which lets the press animation play before
            // the listener reacts.
            v.postDelayed(() -> handleClickEvent(v), v.getResources().getInteger(R.integer.k));
        }
    };

    public final void setToolFocused(ToolItem toolItem, boolean isFocused) {
        // Leaving the focused state stops the shared rotation, which may belong to any tool, not
        // just this one.
        if (toolItem.config.beInFocused && !isFocused) {
            cancelRotation();
        }

        int toolId = toolItem.config.toolId;
        toolItem.config.beInFocused = isFocused;
        String title = isFocused ? toolItem.config.focusedTitle : toolItem.config.normalTitle;
        Context context = getContext();
        if (isFocused) {
            // Tools 1 and 2 rebuild their focused title from live memory and junk-size data; other
            // ids keep the configured focusedTitle.
            switch (toolItem.config.toolId) {
                case 1: {
                    if (context != null) {
                        MemoryStatus memoryStatus = AppManager.getInstance(context).getMemoryStatus();
                        if (memoryStatus != null) {
                            title = context.getString(R.string.a_g, memoryStatus.getUsedPercent());
                        }
                    }
                    break;
                }
                case 2: {
                    if (context != null) {
                        long junkTotalSize = UsageColorManager.getInstance(context).memoryUsage;
                        title = context.getString(R.string.a_f, MediaFileScanner.getInstance().formatSizeAsInt(junkTotalSize));
                    }
                    break;
                }
            }
        }
        int color = isFocused ? toolItem.config.focusedColor : toolItem.config.normalColor;

        View toolView = views.get(toolId);
        if (toolView != null) {
            ToolViewHolder holder = (ToolViewHolder) toolView.getTag();
            holder.titleView.setText(title);
            holder.titleView.setTextColor(color);
            if (holder.iconContainer != null) {
                // Resets any leftover angle from an interrupted wiggle so the icon sits upright.
                holder.iconContainer.setRotation(0);
            }
        }

        int id = toolItem.config.toolId;
        toolView = views.get(id);
        if (toolView != null) {
            ToolViewHolder holder = (ToolViewHolder) toolView.getTag();
            if (isFocused) {
                holder.focusBadge.setVisibility(VISIBLE);
                // The badge tint is set when focusing but not cleared when unfocusing; the badge
                // is hidden instead.
                int white = ContextCompat.getColor(getContext(), R.color.gl);
                holder.iconView.setImageTintList(ColorStateList.valueOf(white));
            } else {
                holder.focusBadge.setVisibility(GONE);
            }
        }
    }

    /**
     * The single running wiggle animator, or null; startRotationAnimation replaces it and
     * cancelRotation clears it.
     */
    public ObjectAnimator rotationAnimator;

    public final void cancelRotation() {
        // Removing all callbacks drops a queued restart too, otherwise a cancelled wiggle would
        // start again 600 ms later.
        handler.removeCallbacksAndMessages(null);
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelRotation();
    }

    public final void startRotationAnimation(View target) {
        // Cancelling first ensures at most one animator runs at a time.
        cancelRotation();

        if (target == null) {
            return;
        }

        final long roundDuration = 1500;
        // continue to rotate
        rotationAnimator = ObjectAnimator.ofFloat(target, 'r' + "otation", 0, 10).setDuration(roundDuration);
        // The cycle interpolator swings the 0 to 10 value through seven sine cycles per 1500 ms
        // round, so the icon wiggles between -10 and 10 degrees.
        rotationAnimator.setInterpolator(new CycleInterpolator(7));
        rotationAnimator.setRepeatMode(ValueAnimator.REVERSE);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.addListener(new AnimatorListenerAdapter() {
            public long startTime = 0;

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                long endTime = System.currentTimeMillis();
                // Once a full round has passed since start, the infinite animation is stopped, the
                // angle reset, and a fresh run queued 600 ms later, giving a wiggle and pause
                // loop.
                if (endTime - startTime >= roundDuration) {
                    animation.cancel();
                    if (target != null) {
                        target.setRotation(0);
                    }
                    handler.postDelayed(() -> startRotationAnimation(target), 600);
                }
            }
        });
        rotationAnimator.start();
    }

    /**
     * First unfocuses every item, then focuses all items whose criteria hold; only the first
     * focused item in list order (ids 1 to 4) is wiggled, and only when updateNew is true.
     */
    public void updateToolItemStatus(boolean updateNew) {
        cancelRotation();
        LOG.debug("updateToolItemStatus ===> enter");
        ToolItem focusedItem = null;
        // check all tool now
        for (ToolItem item : toolItems) {
            if (item == null) {
                continue;
            }

            // Unfocusing first makes the pass start from a clean state, so tools whose condition
            // no longer holds lose their highlight.
            setToolFocused(item, false);
            if (!item.config.hasFocusModel) {
                continue;
            }
            if (item.config.callback.meetsFocusCriteria()) {
                LOG.debug("updateToolItemStatus ===> meet focused criteria: " + item.config.toolId + " " + item.config.priority);
                setToolFocused(item, true);
                if (focusedItem == null) {
                    focusedItem = item;
                }
            } else {
                LOG.debug("updateToolItemStatus ===> not meet focused criteria: " + item.config.toolId + " " + item.config.priority);
            }
        }
        // find any item to rotate it for user attention
        if (focusedItem != null && updateNew) {
            View target = views.get(focusedItem.config.toolId);
            // Without a tile for the chosen tool no animation starts, even if a later focused tool
            // has one.
            if (target == null) {
                return;
            }
            ToolViewHolder holder = (ToolViewHolder) target.getTag();
            startRotationAnimation(holder.iconContainer);
        }
    }

    /**
     * Shows the premium mark for the given tool id; unknown ids are ignored, and nothing in this
     * view hides the mark again.
     */
    public void setPremiumMark(int toolType) {
        View toolView = views.get(toolType);
        if (toolView == null) {
            return;
        }
        ToolViewHolder holder = (ToolViewHolder) toolView.getTag();
        holder.premiumMark.setVisibility(View.VISIBLE);
    }

    /**
     * Pairs a mutable Builder used directly as the live config; setToolFocused writes beInFocused
     * back into it.
     */
    public static class ToolItem implements Comparable {
        /**
         * priority in init value from big to small
         */
        public final Builder config;

        public ToolItem(Builder builder) {
            this.config = builder;
        }

        @Override
        public int compareTo(Object obj) {
            ToolItem item = (ToolItem) obj;
            if (this == item) {
                return 0;
            }
            // Orders by ascending priority, so 4997 sorts before 5000; a non-ToolItem argument
            // fails the cast with ClassCastException.
            return Integer.compare(this.config.priority, item.config.priority);
        }

        /**
         * Holds one tool's settings; defaults give no focus model, empty titles and a callback
         * that always returns false.
         */
        public static class Builder {
            public int toolId;

            public int priority;

            /**
             * 是否有独立的焦点态模式
             */
            public boolean hasFocusModel;

            /**
             * 判断现实焦点态还是普通态标志
             */
            public boolean beInFocused;

            public String normalTitle;

            public String focusedTitle;

            public int normalColor;

            public int focusedColor;

            /**
             * 核验焦点态条件
             */
            public FocusCriteria callback;

            public Builder(int toolId) {
                this.toolId = toolId;
                hasFocusModel = false;
                beInFocused = false;
                normalTitle = "";
                focusedTitle = "";
                normalColor = Color.parseColor("#131633");
                focusedColor = Color.parseColor("#FF405D");
                callback = () -> false;
            }

            @Override
            public String toString() {
                return "Builder{" +
                        "toolId=" + toolId +
                        ", priority=" + priority +
                        ", hasFocusModel=" + hasFocusModel +
                        ", beInFocused=" + beInFocused +
                        ", normalTitle=" + normalTitle +
                        ", focusedTitle='" + focusedTitle + '\'' +
                        ", normalColor=" + normalColor +
                        ", focusedColor=" + focusedColor +
                        ", callback=" + callback +
                        '}';
            }
        }

        public interface FocusCriteria {
            boolean meetsFocusCriteria();
        }
    }


    /**
     * Uses the main looper regardless of the thread that builds the view.
     */
    public static class MainThreadHandler extends Handler {
        public MainThreadHandler() {
            super(Looper.getMainLooper());
        }
    }

    /**
     * Cached lookups for one tile, stored as the tile's tag so listeners and setToolFocused avoid
     * repeated findViewById calls.
     */
    public static class ToolViewHolder {
        public int toolId;
        public View iconContainer;
        public TextView titleView;
        public View focusBadge;
        public ImageView iconView;
        public ImageView premiumMark;
    }

    /**
     * Receives the tool id of the tapped tile once the click delay has passed.
     */
    public interface OnToolClickListener {
        void onToolClick(int type);
    }
}
