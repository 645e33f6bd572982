/*
 * Shows selectable cleanup categories in a RecyclerView, each row with an icon, a title, a
 * formatted size and a selection marker. Rows read straight from the caller's categories list,
 * which the adapter stores by reference. A tap on a row's marker flips that item's selected flag
 * in place, rebinds only that row, and then tells the listener which item changed and where.
 * Callers that change the list themselves must also send the notify calls.
 */
package app.wechat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.IdRes;
import app.LayoutRes;
import app.share.files.MediaFileScanner;
import app.whatsapp.model.MediaGroup;

import java.util.List;

public class CleanCategoryAdapter extends RecyclerView.Adapter<CleanCategoryAdapter.CategoryViewHolder> {

    /**
     * Shared with the caller by reference; when null the adapter shows no rows and binding does
     * nothing.
     */
    public List<CategoryItem> categories;

    public CategoryItemListener listener;

    public CleanCategoryAdapter(List<CategoryItem> categories, CategoryItemListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView draws nothing rather than failing.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        if (categories != null) {
            CategoryItem item = categories.get(position);
            if (item != null) {
                holder.icon.setImageResource(item.iconRes);
                holder.nameText.setText(item.title);
                // item.info must be non-null here; the size text is its totalSize passed through
                // the scanner's formatter.
                holder.sizeText.setText(MediaFileScanner.getInstance().formatSize(item.info.totalSize));

                // Selection shows through the image view's selected state. It is set on every
                // bind, so a recycled row never keeps another item's marker.
                holder.checkBox.setSelected(item.selected);
            }
        }

    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_one_key_cleanner_category, parent, false);

        final CategoryViewHolder holder = new CategoryViewHolder(view);

        // The click listener is attached once per holder, not on every bind. The row's position is
        // looked up when the click happens.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(holder, v);
            }
        });

        return holder;
    }

    public final void toggleSelection(CategoryViewHolder holder, View v) {
        if (v == null || categories == null) {
            return;
        }
        // Read at click time because the holder may have been rebound since creation. NO_POSITION
        // means the row has no current adapter position, so the click is dropped.
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        CategoryItem item = categories.get(pos);
        if (item == null) {
            return;
        }

        // Changed on the shared item, so later binds and the listener both see the new value.
        item.selected = !item.selected;

        // Rebinds only this row to refresh its marker, with no full refresh.
        notifyItemChanged(pos);

        // Called after the flip and the rebind request, so the listener sees the updated selected
        // flag.
        if (listener != null) {
            listener.onItemSelected(v, item, pos);
        }
    }

    /**
     * Looks up the row's views once, so binding does no repeated findViewById calls.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageView icon;
        public AppCompatTextView nameText, sizeText;

        public AppCompatImageView checkBox;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(IdRes.iv_one_key_cleaner_category_item_icon);
            nameText = itemView.findViewById(IdRes.tv_one_key_cleaner_category_item_name);
            sizeText = itemView.findViewById(IdRes.tv_one_key_cleaner_category_item_size);

            checkBox = itemView.findViewById(IdRes.iv_one_key_cleaner_category_item_selected);

        }
    }

    /**
     * Data for one row; selected is the only field the adapter changes.
     */
    public static class CategoryItem {
        public int iconRes;
        public String title;
        public MediaGroup info;
        public boolean selected;

        public CategoryItem(int iconRes, String title, MediaGroup info, boolean selected) {
            this.iconRes = iconRes;
            this.title = title;
            this.info = info;
            this.selected = selected;
        }
    }

    public interface CategoryItemListener {
        public void onItemSelected(View v, CategoryItem item, int position);
    }

}
