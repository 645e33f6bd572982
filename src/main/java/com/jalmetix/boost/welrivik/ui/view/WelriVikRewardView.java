/*
 * Shows four fixed reward slots inflated from one layout, and tracks each slot's icon, count and
 * timing views in parallel lists indexed 0 to 3. bindItem fills one slot from a RewardItem, and
 * markReceived flips a matching item to received and rebinds its slot. Binding any received item
 * starts one shared Timer that runs RewardCountdownTask every second. Detaching cancels the timer
 * and animators and drops the icon, count and timing lists, and onAttachedToWindow rebuilds those
 * lists from itemViews.
 */
package com.jalmetix.boost.welrivik.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.welrivik.WelriVikController;
import model.ConfigItem;
import app.welrivik.ui.task.RewardCountdownTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public final class WelriVikRewardView extends FrameLayout {

    /**
     * Created lazily by the first bindItem of a received item. Cancelled and nulled on detach so
     * the next bind can start a new one.
     */
    public Timer timer;
    public RewardHandler handler;
    /**
     * Indexed like the slots. While it is null, clicks and markReceived do nothing.
     */
    public List<RewardItem> items;
    public OnItemClickListener itemClickListener;

    /**
     * Parallel to itemViews: index i in each list is slot i. These three are nulled on detach.
     */
    public List<AppCompatImageView> iconViews;
    public List<AppCompatTextView> countViews;
    public List<AppCompatTextView> timingViews;

    public List<View> itemViews;
    public List<ObjectAnimator> animators;

    public WelriVikRewardView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(LayoutRes.layout_net_earn_reward, this, true);
        View firstView = rootView.findViewById(IdRes.i_net_earn_reward_first);
        View secondView = rootView.findViewById(IdRes.i_net_earn_reward_second);
        View thirdView = rootView.findViewById(IdRes.i_net_earn_reward_third);
        View forthView = rootView.findViewById(IdRes.i_net_earn_reward_forth);

        // setupItem appends to the lists, so the call order fixes each index and must match the
        // index argument passed with it.
        setupItem(firstView, 0);
        setupItem(secondView, 1);
        setupItem(thirdView, 2);
        setupItem(forthView, 3);

        this.itemViews = new ArrayList<>();
        this.itemViews.add(firstView);
        this.itemViews.add(secondView);
        this.itemViews.add(thirdView);
        this.itemViews.add(forthView);

        this.animators = new ArrayList<>();
    }

    /**
     * Static helper that delegates to bindItem on the given view.
     */
    public static View refreshItem(WelriVikRewardView view, int position, RewardItem item) {
        return view.bindItem(position, item);
    }

    /**
     * Each call appends one entry to each slot list and installs a click listener for that slot. A
     * click is ignored when items is null, when the item or its data is null, or when the item is
     * already received. items.get(index) throws if items has fewer than index+1 entries.
     */
    public final void setupItem(View view, int index) {
        AppCompatImageView icon = view.findViewById(IdRes.iv_net_earn_reward_item_icon);
        AppCompatTextView count = view.findViewById(IdRes.tv_net_earn_reward_item_count);
        AppCompatTextView timing = view.findViewById(IdRes.rv_net_earn_reward_item_timing);
        if (this.iconViews == null) {
            this.iconViews = new ArrayList<>();
        }
        this.iconViews.add(icon);
        if (this.countViews == null) {
            this.countViews = new ArrayList<>();
        }
        this.countViews.add(count);
        if (this.timingViews == null) {
            this.timingViews = new ArrayList<>();
        }
        this.timingViews.add(timing);

        view.setOnClickListener(v -> {
            if (items == null) {
                return;
            }
            RewardItem item = items.get(index);
            if (item != null && RewardItem.dataOf(item) != null) {
                if (RewardItem.dataOf(item).isReceived()) {
                    return;
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });
    }

    /**
     * Finds the first unreceived item whose resourceId equals itemId, marks it received, rebinds
     * its slot and returns true. A null or empty id, no match, or an id that is already received
     * returns false, so repeating a call for the same id returns false.
     */
    public boolean markReceived(String itemId) {
        if (items != null && !TextUtils.isEmpty(itemId)) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                RewardItem item = items.get(i);
                if (item != null) {
                    ConfigItem configItem = item.data;
                    if (configItem != null && !configItem.received) {
                        String id = item.data.resourceId;
                        if (itemId.equals(id)) {
                            item.data.received = true;
                            bindItem(i, item);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns null while detached, when the lists are null, or when any view of the slot is null.
     * position must be 0 to 3, and item.data must be non-null because it is read without a check.
     */
    public final View bindItem(int position, RewardItem item) {
        if (itemViews == null ||
                iconViews == null || countViews == null || timingViews == null) {
            return null;
        }

        View itemView = itemViews.get(position);
        AppCompatImageView iconView = iconViews.get(position);
        AppCompatTextView countView = countViews.get(position);
        AppCompatTextView timingView = timingViews.get(position);
        if (itemView != null && iconView != null && countView != null && timingView != null) {
            itemView.setVisibility(VISIBLE);

            // A "gift" item shows the envelope icon and hides the count. Any other type shows the
            // coin icon with its count as a plain integer, so 50 shows as "50".
            if ("gift".equals(item.data.rewardType)) {
                iconView.setImageResource(DrawableRes.ic_vector_red_envelope);
                countView.setVisibility(GONE);
            } else {
                iconView.setImageResource(DrawableRes.ic_vector_gold_coin_empty);
                countView.setVisibility(VISIBLE);
                countView.setText(String.format(Locale.getDefault(), "%d", item.data.count));
            }

            // A received item dims the icon's parent to half opacity, disables the slot and shows
            // its remaining time formatted by the controller.
            if (item.data.received) {
                (((View) iconView.getParent())).setAlpha(0.5F);
                itemView.setEnabled(false);
                timingView.setText(WelriVikController.InstanceHolder.INSTANCE.formatDuration(item.data.remainingTime));

                // Only one timer runs for all slots. It starts at once and repeats every 1000 ms.
                if (timer == null) {
                    timer = new Timer();
                    timer.schedule(new RewardCountdownTask(this), 0, DateUtils.SECOND_IN_MILLIS);
                }
            } else {
                (((View) iconView.getParent())).setAlpha(1F);
                // An unreceived item gets full opacity, an enabled slot and the receive label in
                // place of a countdown.
                itemView.setEnabled(true);
                timingView.setText(StringResources.receive);
            }
            return itemView;
        }
        return null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Refill the slot view lists emptied on a previous detach, in slot order 0 to 3.
        if (this.iconViews == null && this.itemViews != null) {
            for (int i = 0; i < this.itemViews.size(); i++) {
                setupItem(this.itemViews.get(i), i);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling stops the countdown task while the view is off screen.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        if (this.animators != null) {
            Iterator<ObjectAnimator> iterator = this.animators.iterator();
            while (iterator.hasNext()) {
                ObjectAnimator animator = iterator.next();
                // Null entries are skipped instead of failing the loop.
                if (animator == null) {
                    continue;
                }
                animator.cancel();
            }
            this.animators.clear();
        }

        // The constructor and onAttachedToWindow fill these lists. Once they are nulled here,
        // bindItem returns null until the view is attached again.
        if (this.iconViews != null) {
            this.iconViews.clear();
            this.iconViews = null;
        }

        if (this.countViews != null) {
            this.countViews.clear();
            this.countViews = null;
        }

        if (this.timingViews != null) {
            this.timingViews.clear();
            this.timingViews = null;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Posts to the looper passed in and adds no behaviour of its own.
     */
    public static class RewardHandler extends Handler {
        public RewardHandler(Looper looper) {
            super(looper);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RewardItem item);
    }

    public static class RewardItem {
        public ConfigItem data;

        public RewardItem(ConfigItem data) {
            this.data = data;
        }

        /**
         * Throws NullPointerException for a null item, which is why the click listener checks the
         * item first.
         */
        public static ConfigItem dataOf(RewardItem item) {
            return item.data;
        }
    }
}
