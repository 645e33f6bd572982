/*
 * Lists SsidItem titles in rows inflated from R.layout.fy and passes a tapped item with its
 * adapter position to the listener. The list and the listener are fixed at construction and
 * required to be non-null, so getItemCount reads the list size directly. Edits to that list appear
 * only after the owner notifies the adapter.
 */
package wifi.list.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.core.Logger;

import java.util.List;

import wifi.boost.earn.R;

public final class SsidListAdapter extends RecyclerView.Adapter {

    public static final Logger LOG = Logger.forClass(SsidListAdapter.class);
    public final List<SsidItem> items;
    public final OnItemClickListener listener;

    public SsidListAdapter(@NonNull List<SsidItem> items, @NonNull OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextHolder vh = (TextHolder) holder;
        // Out-of-range positions and null entries return without binding, so a recycled row keeps
        // whatever title it last showed.
        if (position >= items.size()) {
            LOG.debug("onBindViewHolder ===> position >= mList.size()");
            return;
        }
        SsidItem item = items.get(position);
        if (item == null) {
            LOG.debug("onBindViewHolder ===> item == null");
            return;
        }
        vh.titleView.setText(item.title);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.fy, parent, false);
        TextHolder vh = new TextHolder(itemView);
        vh.itemView.setOnClickListener((View view) -> {
            // A holder whose position is pending or removed reports -1, which the range check
            // drops along with stale indexes.
            int position = vh.getAdapterPosition();
            if (position < 0 || position >= items.size()) {
                LOG.debug("onClick ===> position < 0 || position >= mList.size()");
                return;
            }
            SsidItem item = items.get(position);
            if (item == null) {
                LOG.debug("onClick ===> item == null");
                return;
            }
            listener.onItemClick(item, position);
        });
        return vh;
    }

    /**
     * Called only for non-null items at a valid position.
     */
    public interface OnItemClickListener {

        void onItemClick(@NonNull SsidItem item, int position);
    }

    public static class TextHolder extends RecyclerView.ViewHolder {

        public final AppCompatTextView titleView;

        public TextHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(R.id.a0q);
        }
    }

    public static class SsidItem {

        /**
         * Carried to the click listener with the item but not bound to the row; only title is
         * shown.
         */
        public final String key;

        public final String title;

        public SsidItem(String key, String title) {
            this.key = key;
            this.title = title;
        }
    }
}
