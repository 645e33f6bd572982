/*
 * Shows the title of each TextItem in a single-text row and reports row taps to listener with the
 * tapped item and its adapter position. Items and listener are plain public fields. A null items
 * list counts as zero rows, but listener must be set before any row is clicked, because the click
 * handler calls it without a check.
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

/**
 * 单行文本适配器
 */
public class SingleTextAdapter extends RecyclerView.Adapter {

    public static final Logger LOG = Logger.forClass(SingleTextAdapter.class);
    public List<TextItem> items;

    public OnItemClickListener listener;

    /**
     * 数据个数
     *
     * @return data item count
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextHolder vh = (TextHolder) holder;
        // Guards against a position past the end if the list shrank without the adapter being
        // notified; null entries are skipped too, so a recycled row keeps its previous text.
        if (position >= items.size()) {
            LOG.debug("onBindViewHolder ===> position >= mList.size()");
            return;
        }
        TextItem item = items.get(position);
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
        View itemView = inflater.inflate(R.layout.fz, parent, false);
        TextHolder vh = new TextHolder(itemView);
        vh.itemView.setOnClickListener((View view) -> {
            // getAdapterPosition() yields -1 while the holder's position is unknown, such as
            // during removal, so negative and out-of-range positions are ignored.
            int position = vh.getAdapterPosition();
            if (position < 0 || position >= items.size()) {
                LOG.debug("onClick ===> position < 0 || position >= mList.size()");
                return;
            }
            TextItem item = items.get(position);
            if (item == null) {
                LOG.debug("onClick ===> item == null");
                return;
            }
            listener.onItemClick(item, position);
        });
        return vh;
    }

    /**
     * 文本Item
     */
    public static class TextHolder extends RecyclerView.ViewHolder {

        public final AppCompatTextView titleView;

        public TextHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(R.id.a1f);
        }
    }

    /**
     * 文本项目
     */
    public static class TextItem {

        public final String title;

        public TextItem(String title) {
            this.title = title;
        }
    }

    /**
     * Receives only non-null items, because null entries are filtered out before dispatch.
     */
    public interface OnItemClickListener {

        void onItemClick(@NonNull TextItem item, int position);
    }
}
