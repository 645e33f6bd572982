/*
 * Shows share targets as rows, each with an icon and a label taken from a ShareItem. The click
 * listener is attached once per holder in onCreateViewHolder. When a row is tapped, the listener
 * resolves the item from the holder's current adapter position and passes the whole item to the
 * listener. The adapter never reads shareType; it only travels with the item.
 */
package app.welrivik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.IdRes;
import app.LayoutRes;

import java.util.List;

/**
 * 分享适配器
 */
public final class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {

    public List<ShareItem> items;
    public OnShareClickListener listener;

    public ShareAdapter(List<ShareItem> items, OnShareClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int position) {
        if (items == null) return;
        ShareItem item = items.get(position);
        if (item == null) return;

        // iconResId goes straight to setImageResource, so it must be a valid drawable resource id.
        holder.iconView.setImageResource(item.iconResId);
        holder.nameView.setText(item.label);
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ShareViewHolder viewHolder = new ShareViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_share, parent, false));
        viewHolder.itemView.setOnClickListener(v -> {
            if (items == null) return;
            // The position is read at tap time, because holders are recycled. NO_POSITION means
            // the row is being removed or laid out, so the tap is dropped.
            int position = viewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            ShareItem item = items.get(position);
            if (item == null) return;
            if (listener != null) listener.onItemClick(item);
        });
        return viewHolder;
    }

    public interface OnShareClickListener {
        void onItemClick(ShareItem item);
    }

    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView iconView;
        public AppCompatTextView nameView;

        public ShareViewHolder(View v) {
            super(v);
            iconView = v.findViewById(IdRes.iv_share_item_icon);
            nameView = v.findViewById(IdRes.tv_share_item_name);
        }
    }

    /**
     * Plain data holder. shareType is not used for display and reaches the listener unchanged.
     */
    public static class ShareItem {
        public int shareType;
        public int iconResId;
        public String label;

        public ShareItem(int shareType, int iconResId, String label) {
            this.shareType = shareType;
            this.iconResId = iconResId;
            this.label = label;
        }
    }
}
