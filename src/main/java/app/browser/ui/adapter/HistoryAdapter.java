/*
 * Adapter for the edit-URL screen's suggestion list. An optional clipboard row sits at position 0
 * (view type 1), followed by history rows read from a BrowserHistoryCursor (view type 2). Every
 * method that reads the cursor first shifts the adapter position down by one when a clipboard URL
 * is set. Binding copies cursor text into reusable char buffers held by each holder. A tap on any
 * row sends a URL to WebBrowserEditUrlActivity.returnUrl through openItem.
 */
package app.browser.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.oblebex.ui.activity.WebBrowserEditUrlActivity;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import com.bumptech.glide.RequestBuilder;

import android.graphics.drawable.Drawable;
import app.util.CommonUtils;
import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import browser.storage.BrowserHistoryCursor;
import browser.model.CharBufferKey;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThinkRecyclerView.EmptyChecker {
    public Activity activity;
    public String clipboardUrl;
    public BrowserHistoryCursor cursor;
    public HistoryListener listener;
    /**
     * While true, isEmpty reports false even with no rows, so the EmptyChecker does not report an
     * empty list mid-load.
     */
    public boolean loading;

    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * This CharBufferKey is created on the first bind and reused afterwards; it also serves as
         * the Glide model for the favicon.
         */
        public Object tag;
        public ImageView iconView;
        public TextView titleView;
        public TextView urlView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(IdRes.iv_fav_icon);
            this.titleView = itemView.findViewById(IdRes.tv_title);
            this.urlView = itemView.findViewById(IdRes.tv_url);
            // Both row kinds share a layout whose delete button this list always hides.
            itemView.findViewById(IdRes.btn_delete).setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        public void onClick(View view) {
            int pos = getAdapterPosition();
            HistoryAdapter.openItem(HistoryAdapter.this, pos);
        }
    }

    public class ClipboardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView titleView;
        public TextView urlView;

        public ClipboardViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(IdRes.iv_fav_icon);
            this.titleView = itemView.findViewById(IdRes.tv_title);
            this.urlView = itemView.findViewById(IdRes.tv_url);
            itemView.findViewById(IdRes.btn_delete).setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        public void onClick(View view) {
            int pos = getAdapterPosition();
            HistoryAdapter.openItem(HistoryAdapter.this, pos);
        }
    }

    public interface HistoryListener {
    }

    public HistoryAdapter(Activity activity, HistoryListener listener) {
        this.activity = activity;
        this.listener = listener;
        setHasStableIds(true);
    }

    public boolean isEmpty() {
        return !this.loading && getItemCount() <= 0;
    }

    @Override
    public int getItemCount() {
        int size;
        int i = 0;
        // For example, a clipboard URL plus a cursor with 5 rows gives 6 items; with no cursor,
        // only the clipboard row counts.
        if (hasClipboardUrl()) {
            size = 1;
        } else {
            size = 0;
        }
        if (this.cursor != null) {
            i = this.cursor.getCount();
        }
        return size + i;
    }

    @Override
    public long getItemId(int position) {
        // The clipboard row gets id 0. History rows use the cursor id of the shifted row, so with
        // a clipboard URL, position 2 reads cursor row 1. Without a cursor, the id is -1.
        if (hasClipboardUrl() && position == 0) {
            return 0;
        }
        if (this.cursor == null) {
            return -1;
        }
        this.cursor.moveToPosition(hasClipboardUrl() ? position - 1 : position);
        return this.cursor.getId();
    }

    @Override
    public int getItemViewType(int position) {
        if (!hasClipboardUrl() || position != 0) {
            return 2;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Both view types inflate the same layout; they differ only in the holder class that binds
        // it.
        if (viewType == 1) {
            v = inflater.inflate(LayoutRes.list_item_browser_history, viewGroup, false);
            holder = new ClipboardViewHolder(v);
        } else {
            v = inflater.inflate(LayoutRes.list_item_browser_history, viewGroup, false);
            holder = new HistoryViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        if (hasClipboardUrl() && position == 0) {
            ClipboardViewHolder holder = (ClipboardViewHolder) vh;
            holder.urlView.setText(this.clipboardUrl);
            holder.titleView.setText(StringResources.title_url_from_clipboard);
            holder.iconView.setImageResource(DrawableRes.ic_clipboard);
            return;
        }
        // Any history position means getItemCount counted cursor rows, so the cursor is non-null
        // past this point.
        if (hasClipboardUrl()) {
            position--;
        }
        this.cursor.moveToPosition(position);
        HistoryViewHolder holder = (HistoryViewHolder) vh;
        if (holder.tag == null) {
            holder.tag = new CharBufferKey();
        }
        CharBufferKey tag = (CharBufferKey) holder.tag;
        this.cursor.cursor.getInt(this.cursor.idIndex);
        // copyStringToBuffer fills the holder's reused buffers instead of allocating Strings on
        // each bind, and setText reads only the first sizeCopied chars. Note that the URL column
        // goes into idBuffer and the host into urlBuffer.
        this.cursor.cursor.copyStringToBuffer(this.cursor.urlIndex, tag.idBuffer);
        this.cursor.cursor.copyStringToBuffer(this.cursor.hostIndex, tag.urlBuffer);
        this.cursor.cursor.copyStringToBuffer(this.cursor.titleIndex, tag.titleBuffer);
        holder.urlView.setText(tag.idBuffer.data, 0, tag.idBuffer.sizeCopied);
        holder.titleView.setText(tag.titleBuffer.data, 0, tag.titleBuffer.sizeCopied);
        RequestBuilder<Drawable> imageLoader = CommonUtils.getActivityRequests(this.activity).asDrawable();
        // Passing the tag as the model lets Glide resolve the favicon from the copied buffers.
        imageLoader.load(tag);
        imageLoader.placeholder(DrawableRes.ic_web_browser_fav_icon_default).into(holder.iconView);
    }

    public final boolean hasClipboardUrl() {
        return !TextUtils.isEmpty(this.clipboardUrl);
    }

    public void setClipboardUrl(String clipboardUrl) {
        // Stores and refreshes only when the value changes and the old and new values are not both
        // empty. For example, null to empty is skipped, the same URL twice is skipped, and a URL
        // to null clears the clipboard row.
        if ((!TextUtils.isEmpty(this.clipboardUrl) || !TextUtils.isEmpty(clipboardUrl)) && (this.clipboardUrl == null || !this.clipboardUrl.equals(clipboardUrl))) {
            this.clipboardUrl = clipboardUrl;
            this.notifyDataSetChanged();
        }
    }

    public static void openItem(HistoryAdapter adapter, int position) {
        if (adapter.listener != null) {
            // For example, with a clipboard URL and 4 cursor rows, position 0 returns the
            // clipboard URL, position 4 reads cursor row 3, and position -1 becomes -2, which the
            // range check rejects.
            if (adapter.hasClipboardUrl() && position == 0) {
                // The listener must be a WebBrowserEditUrlActivity.HistoryAdapterListener, because
                // its activity is the one handed to returnUrl.
                WebBrowserEditUrlActivity.returnUrl(((WebBrowserEditUrlActivity.HistoryAdapterListener) adapter.listener).activity, adapter.clipboardUrl);
                return;
            }
            if (adapter.hasClipboardUrl()) {
                position--;
            }
            if (position >= 0 && position < (adapter.cursor != null ? adapter.cursor.getCount() : 0)) {
                adapter.cursor.moveToPosition(position);
                // The URL is read as a fresh String here, because a click has no holder buffer to
                // copy into.
                String url = adapter.cursor.cursor.getString(adapter.cursor.urlIndex);
                WebBrowserEditUrlActivity.returnUrl(((WebBrowserEditUrlActivity.HistoryAdapterListener) adapter.listener).activity, url);
            }
        }
    }
}
