/*
 * Backs a RecyclerView with an in-memory list of WebUrlRecord bookmarks, all using one row layout.
 * Each row shows the title (or the URL when the title is empty), the URL and a favicon that Glide
 * loads from the record itself. Tapping a row opens its URL in WebBrowserActivity and finishes the
 * host. Tapping the edit icon opens the edit dialog prefilled from the record. Both paths require
 * the listener to be a WebBrowserBookmarkActivity.BookmarkAdapterListener and do nothing while it
 * is null. getBookmark is the bounds-checked accessor used by ids and clicks.
 */
package app.browser.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.oblebex.ui.activity.WebBrowserActivity;
import com.jalmetix.boost.oblebex.ui.activity.WebBrowserBookmarkActivity;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import com.bumptech.glide.RequestBuilder;

import android.graphics.drawable.Drawable;
import app.util.CommonUtils;
import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import browser.model.WebUrlRecord;

import java.util.ArrayList;
import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThinkRecyclerView.EmptyChecker {
    public Activity activity;
    public BookmarkListener listener;
    /**
     * Callers may replace this list or set it to null; every reader here treats null as an empty
     * list.
     */
    public List<WebUrlRecord> bookmarks = new ArrayList();

    public class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView editView;
        public ImageView iconView;
        public TextView titleView;
        public TextView urlView;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(IdRes.iv_fav_icon);
            this.titleView = itemView.findViewById(IdRes.tv_title);
            this.urlView = itemView.findViewById(IdRes.tv_url);
            this.editView = itemView.findViewById(IdRes.iv_edit);
            this.editView.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION (-1) for a row being removed, and the range
            // checks below reject it.
            int pos = getAdapterPosition();
            if (view == this.editView) {
                if (pos >= 0 && pos < BookmarkAdapter.this.getItemCount() && BookmarkAdapter.this.listener != null) {
                    WebUrlRecord bookmark = BookmarkAdapter.this.getBookmark(pos);
                    // The cast means any listener of another type throws ClassCastException on
                    // tap.
                    WebBrowserBookmarkActivity.BookmarkAdapterListener bookmarkListener = (WebBrowserBookmarkActivity.BookmarkAdapterListener) BookmarkAdapter.this.listener;
                    WebBrowserBookmarkActivity.BookmarkEditDialogFragment.newInstance(bookmark.id, bookmark.title, bookmark.url)
                            .showHost(bookmarkListener.activity, "EditBookmarkDialogFragment");
                }
                // Returning here keeps an edit-icon tap from also falling through to the open-URL
                // branch below.
                return;
            }
            if (pos >= 0 && pos < BookmarkAdapter.this.getItemCount() && BookmarkAdapter.this.listener != null) {
                WebUrlRecord bookmark = BookmarkAdapter.this.getBookmark(pos);
                WebBrowserBookmarkActivity.BookmarkAdapterListener bookmarkListener = (WebBrowserBookmarkActivity.BookmarkAdapterListener) BookmarkAdapter.this.listener;
                Intent intent = new Intent(bookmarkListener.activity, WebBrowserActivity.class);
                intent.putExtra("url", bookmark.url);
                bookmarkListener.activity.startActivity(intent);
                // The bookmark screen is finished after the browser starts, so Back does not
                // return to it.
                bookmarkListener.activity.finish();
            }
        }

        public boolean onLongClick(View v) {
            int pos = getAdapterPosition();
            BookmarkAdapter.this.getBookmark(pos);
            // Returning false leaves the long press unconsumed, so the view's default long-click
            // handling still runs.
            return false;
        }
    }

    public interface BookmarkListener {
    }

    public BookmarkAdapter(Activity activity) {
        this.activity = activity;
        // Stable ids come from getItemId, which returns each bookmark's own id so RecyclerView can
        // match rows across data changes.
        setHasStableIds(true);
    }

    public boolean isEmpty() {
        return getItemCount() <= 0;
    }

    @Override
    public int getItemCount() {
        if (this.bookmarks == null) {
            return 0;
        }
        return this.bookmarks.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        WebUrlRecord item = getBookmark(position);
        if (item != null) {
            return item.id;
        }
        // Any position getBookmark rejects, such as 5 in a 3-item list, maps to -1.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new BookmarkViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.list_item_browser_bookmark, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        BookmarkViewHolder holder = (BookmarkViewHolder) vh;
        if (this.bookmarks != null) {
            if (position < this.bookmarks.size()) {
                WebUrlRecord bookmarkRecord = this.bookmarks.get(position);
                // A record with a null or empty title shows its URL in both text views.
                holder.titleView.setText(TextUtils.isEmpty(bookmarkRecord.title) ? bookmarkRecord.url : bookmarkRecord.title);
                holder.urlView.setText(bookmarkRecord.url);
                // With no activity, no load starts, so the icon view keeps whatever image an
                // earlier bind left in it.
                if (this.activity != null) {
                    RequestBuilder<Drawable> imageLoader = CommonUtils.getActivityRequests(this.activity).asDrawable();
                    // The whole WebUrlRecord is the Glide model, so resolving the favicon depends
                    // on a model loader registered for that type.
                    imageLoader.load(bookmarkRecord);
                    imageLoader.placeholder(DrawableRes.ic_web_browser_fav_icon_default).into(holder.iconView);
                    return;
                }
                return;
            }
            // For a position past the list end, the title is blanked and Glide clears the icon
            // view, which cancels its pending load.
            holder.titleView.setText(null);
            CommonUtils.getActivityRequests(this.activity).clear(holder.iconView);
        }
    }

    /**
     * Returns null for a negative position, a null list or a position at or past the size; for
     * example, position 3 in a 3-item list yields null.
     */
    public final WebUrlRecord getBookmark(int position) {
        if (position < 0 || this.bookmarks == null || position >= this.bookmarks.size()) {
            return null;
        }
        return this.bookmarks.get(position);
    }
}
