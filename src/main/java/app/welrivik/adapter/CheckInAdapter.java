/*
 * Shows a list of daily check-in entries and works out each row's clickability, icon, opacity and
 * label from the entry's own enabled flag and its reward's done, enabled, url and limit fields.
 * Taps go through handleClick, which ignores rewards already done and hands the rest to the
 * listener. The context is captured in onCreateViewHolder, so binding does nothing until a holder
 * has been created. openFirstAvailableReward and hasPendingClaim pick the same entry: the first
 * one that is enabled and has a reward.
 */
package app.welrivik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.welrivik.service.AdSdk;
import app.reward.checkin.local.CheckInManager;
import model.ActivityConfig;

import java.util.List;
import java.util.Locale;

/**
 * 签到适配器
 */
public final class CheckInAdapter extends RecyclerView.Adapter<CheckInAdapter.CheckInViewHolder> {

    public List<CheckInItem> items;
    public OnCheckInClickListener listener;
    public Context context;

    public CheckInAdapter(List<CheckInItem> items, OnCheckInClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(CheckInViewHolder holder, int position) {
        // A null context means no holder has been created yet, so the string lookup below could
        // not run.
        if (context == null || items == null) return;
        CheckInItem item = items.get(position);
        if (item == null || item.reward == null) return;

        // The row is clickable, and shows its "double" label, only while the entry is enabled and
        // its reward is not done. INVISIBLE keeps the label's space, so the rows stay aligned.
        holder.itemView.setEnabled(item.enabled && !item.reward.done);
        holder.doubleText.setVisibility(item.enabled && !item.reward.done ? View.VISIBLE : View.INVISIBLE);

        // Worked cases for a disabled entry: if its reward is enabled, the grey coin is used;
        // otherwise url "gold" gives the coin and any other url gives the inactive gift. For an
        // enabled entry, a done reward gives the grey coin, and anything else gives the video
        // icon.
        holder.iconView.setImageResource(
                !item.enabled
                        ? (item.reward.enabled ? DrawableRes.ic_vector_gold_coin_disabled
                        : "gold".equals(item.reward.url) ? DrawableRes.ic_vector_gold_coin : DrawableRes.ic_vector_gift_inactive)
                        : item.reward.done ? DrawableRes.ic_vector_gold_coin_disabled : DrawableRes.ic_vector_sign_video
        );
        // Only a disabled entry whose reward is not enabled is drawn at half opacity.
        holder.iconView.setAlpha(!item.enabled && !item.reward.enabled ? 0.5f : 1.0f);
        // An enabled reward shows the "signed" text. Otherwise the reward's limit is printed as a
        // plain number, so a limit of 50 shows "50".
        holder.countText.setText(
                item.reward.enabled ? context.getString(StringResources.signed) : String.format(Locale.getDefault(), "%d", item.reward.limit)
        );
    }

    @Override
    public CheckInViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        CheckInViewHolder viewHolder = new CheckInViewHolder(LayoutInflater.from(context).inflate(LayoutRes.item_net_earn_daily_check_in, parent, false));
        viewHolder.itemView.setOnClickListener(v -> handleClick(viewHolder, v));
        return viewHolder;
    }

    public void handleClick(CheckInViewHolder holder, View v) {
        if (items == null) return;
        // The position is read when the tap happens, because the holder may have been rebound
        // since it was created. NO_POSITION appears while a layout is pending or the item is being
        // removed.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        CheckInItem item = items.get(position);
        if (item == null || item.reward == null || item.reward.done) return;
        if (listener != null) listener.onItemClick(item);
    }

    /**
     * 为首个可用的签到项记录签到。
     *
     * @return 该签到项的奖励，无则返回 null
     */
    public ActivityConfig openFirstAvailableReward() {
        // Only the first entry that is enabled and has a reward is recorded. It is recorded with
        // its reward's count and the captured context, and later entries are left alone.
        if (items == null) return null;
        for (CheckInItem item : items) {
            if (item == null || !item.enabled || item.reward == null) continue;
            ((CheckInManager) AdSdk.Services.INSTANCE.checkInManager).updateCheckIn(context, item.reward.count, true, false);
            return item.reward;
        }
        return null;
    }

    /**
     * 判断首个可用签到项是否尚未签到
     */
    public boolean hasPendingClaim() {
        // The selection matches openFirstAvailableReward. The result is true when that entry's
        // reward is not yet enabled, which is the state the row shows as a number instead of
        // "signed".
        if (items == null) return false;
        for (CheckInItem item : items) {
            if (item == null || !item.enabled || item.reward == null) continue;
            return !item.reward.enabled;
        }
        return false;
    }

    public interface OnCheckInClickListener {
        void onItemClick(CheckInAdapter.CheckInItem item);
    }

    /**
     * The three child views are looked up once per holder and reused on every bind.
     */
    public static class CheckInViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView doubleText;
        public AppCompatImageView iconView;
        public AppCompatTextView countText;

        public CheckInViewHolder(View v) {
            super(v);
            doubleText = v.findViewById(IdRes.tv_net_earn_daily_check_in_item_double);
            iconView = v.findViewById(IdRes.iv_net_earn_daily_check_in_item_icon);
            countText = v.findViewById(IdRes.tv_net_earn_daily_check_in_item_count);
        }
    }

    /**
     * Row-level enabled flag paired with the reward record that carries the done, enabled, url,
     * limit and count state.
     */
    public static class CheckInItem {
        public boolean enabled;
        public ActivityConfig reward;

        public CheckInItem(boolean enabled, ActivityConfig reward) {
            this.enabled = enabled;
            this.reward = reward;
        }
    }
}
