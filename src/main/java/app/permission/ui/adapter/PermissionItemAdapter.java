/*
 * RecyclerView adapter that shows each PermissionEntry as its app name plus either an
 * indeterminate spinner or a result icon. The items list is assigned from outside; until then the
 * adapter reports zero rows. Every row uses the same inflated layout, held in ItemViewHolder.
 */
package app.permission.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ui.view.CircularProgressBar;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.permission.model.PermissionEntry;

import java.util.List;

public class PermissionItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<PermissionEntry> items;
    public int selectedPosition = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false applies the parent's layout params but leaves
        // attaching the row to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                LayoutRes.list_item_permission_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        PermissionEntry item = items.get(position);
        itemHolder.nameView.setText(item.appName);
        // Both branches set the visibility of the icon and the spinner, so a recycled holder never
        // keeps views from its previous state.
        if (item.status == PermissionEntry.STATUS_LOADING) {
            itemHolder.iconView.setVisibility(View.GONE);
            itemHolder.progressView.setVisibility(View.VISIBLE);
            itemHolder.progressView.setIndeterminate(true);
        } else {
            itemHolder.progressView.setVisibility(View.GONE);
            itemHolder.iconView.setVisibility(View.VISIBLE);
            int imageRes;
            // Status 1 shows the complete icon; any status other than 1 and 3 shows the failure
            // icon.
            if (item.status == 1) {
                imageRes = DrawableRes.ic_vector_permission_complete;
            } else {
                imageRes = DrawableRes.ic_vector_permission_failure;
            }
            itemHolder.iconView.setImageResource(imageRes);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before its items are
        // assigned.
        if (items == null) {
            return 0;
        }
        return items.size();
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;
        public CircularProgressBar progressView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.tv_permission_name);
            iconView = itemView.findViewById(IdRes.iv_image);
            progressView = itemView.findViewById(IdRes.progress_bar);
        }
    }
}
