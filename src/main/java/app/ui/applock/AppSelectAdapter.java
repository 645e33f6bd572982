/*
 * Grid adapter that shows packages with a check mark for those in selectedPackages. A row click
 * goes from AppViewHolder.onClick through dispatchItemClick to the listener. isSelectable toggles
 * an item in selectedPackages as a side effect. A bind with the selection payload redraws only the
 * check icon.
 */
package app.ui.applock;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;
import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.model.PackageItem;
import app.selection.SelectableAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppSelectAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public List<PackageItem> packages;
    public OnItemClickListener itemClickListener;
    /**
     * A HashSet, so membership follows PackageItem equality by package name.
     */
    public Set<PackageItem> selectedPackages;

    public AppSelectAdapter(Activity activity) {
        this.activity = activity;
        selectedPackages = new HashSet<>();
        setSelectionEnabled(true);
    }

    @Override
    public int getItemCount() {
        // packages stays null until a caller sets it; the grid then shows nothing.
        return packages == null ? 0 : this.packages.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the package name's hash, from PackageItem.hashCode.
        return (long) packages.get(position).hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(LayoutRes.grid_item_applock_app, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        AppViewHolder holder = (AppViewHolder) vh;
        PackageItem app = packages.get(position);
        // Glide takes the PackageItem itself as the model to load the icon.
        CommonUtils.getActivityRequests(activity).load(app).into(holder.iconView);

        if (selectedPackages.contains(app)) {
            holder.checkView.setImageResource(DrawableRes.ic_vector_check_primary);
        } else {
            holder.checkView.setImageResource(DrawableRes.ic_vector_gray_check);
        }

        // The label is loaded on first bind and cached in the item, so later binds reuse it.
        app.loadLabel(activity);
        holder.nameView.setText(app.label);
    }

    @Override
    public boolean hasSelection() {
        // Reports no selection whatever selectedPackages holds.
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position, List<Object> payloads) {
        // A selection payload redraws only the check image; any other payload list, including an
        // empty one, falls back to a full bind.
        if (payloads.contains(SelectableAdapter.selectionPayload)) {
            AppViewHolder holder = (AppViewHolder) vh;
            PackageItem app = packages.get(position);
            if (selectedPackages.contains(app)) {
                holder.checkView.setImageResource(DrawableRes.ic_vector_check_primary);
            } else {
                holder.checkView.setImageResource(DrawableRes.ic_vector_gray_check);
            }
        } else {
            onBindViewHolder(vh, position);
        }

    }

    public static void dispatchItemClick(AppSelectAdapter adapter, int position) {
        // The range check also rejects NO_POSITION (-1), which getAdapterPosition returns while
        // the item is being removed or rebound.
        if (position >= 0 && position < adapter.getItemCount() && adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(adapter, position, adapter.packages.get(position));
        }

    }

    /**
     * Toggles the item as a side effect: if position 3 holds a selected item, it is removed and
     * true is returned. An out-of-range position returns false and leaves the set unchanged.
     */
    @Override
    public boolean isSelectable(int position) {
        if (position >= 0 && position < getItemCount()) {
            PackageItem targetApp = packages.get(position);
            if (selectedPackages.contains(targetApp)) {
                selectedPackages.remove(targetApp);
            } else {
                selectedPackages.add(targetApp);
            }
            return true;
        }
        return false;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public ImageView checkView;
        public TextView nameView;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(IdRes.iv_icon);
            checkView = itemView.findViewById(IdRes.iv_check);
            nameView = itemView.findViewById(IdRes.tv_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            AppSelectAdapter.dispatchItemClick(AppSelectAdapter.this, getAdapterPosition());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(AppSelectAdapter adapter, int position, PackageItem item);
    }
}
