/*
 * Displays a list of apps, each with an icon, a label and one button that reads add or remove
 * depending on isAddMode, and lets the list be narrowed by a label search. allApps is the full
 * source list and filteredApps is what the rows show. The Filter reads allApps, and publishResults
 * replaces filteredApps and redraws. A button tap reports the tapped position and the AppItem from
 * filteredApps to itemAddListener, so callers must treat positions as indexes into the filtered
 * list.
 */
package app.braviro.memory.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ui.view.ThinkRecyclerView;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.boost.core.braviro.data.AppItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class AppSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThinkRecyclerView.EmptyChecker, Filterable {

    /**
     * Rows shown right now; this is null until it is assigned or a filter pass publishes, and
     * getItemCount and isEmpty treat null as zero rows.
     */
    public List<AppItem> filteredApps;
    /**
     * Source for filtering; an empty keyword makes filteredApps this very list, not a copy.
     */
    public List<AppItem> allApps;

    public boolean isAddMode;
    public Activity activity;
    public OnAppAddClickListener itemAddListener;

    public AppSelectAdapter(Activity activity, boolean isAddMode) {
        this.activity = activity;
        this.isAddMode = isAddMode;
        // Stable ids come from getItemId, which uses each AppItem's hashCode, so an item's hash
        // has to stay fixed while it is shown.
        this.setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppSelectViewHolder appSelectViewHolder = (AppSelectViewHolder) holder;
        // position indexes filteredApps, not allApps.
        AppItem appItem = filteredApps.get(position);

        // The AppItem itself is handed to Glide as the model to load the icon from.
        Glide.with(activity).load(appItem)
                .into(appSelectViewHolder.iconView);
        appSelectViewHolder.labelView.setText(appItem.loadLabel(activity));
        if (this.isAddMode) {
            appSelectViewHolder.addButton.setText(StringResources.add);
        } else {
            appSelectViewHolder.addButton.setText(StringResources.remove);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.list_item_game_boost_add_app, parent, false);
        return new AppSelectViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return filteredApps == null ? 0 : filteredApps.size();
    }

    @Override
    public long getItemId(int position) {
        return filteredApps.get(position).hashCode();
    }

    @Override
    public boolean isEmpty() {
        return filteredApps == null || filteredApps.isEmpty();
    }

    public class AppSelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView labelView;
        public Button addButton;

        public AppSelectViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(IdRes.iv_logo);
            labelView = itemView.findViewById(IdRes.tv_label);
            addButton = itemView.findViewById(IdRes.btn_add);
            addButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            AppSelectAdapter appSelectAdapter = AppSelectAdapter.this;

            // getAdapterPosition returns -1 while a row has no position, for example during
            // removal, hence the range check before indexing.
            int position = getAdapterPosition();
            if (appSelectAdapter.itemAddListener != null && position >= 0 && position < appSelectAdapter.getItemCount()) {
                appSelectAdapter.itemAddListener.onAppAddClicked(AppSelectAdapter.this, position, appSelectAdapter.filteredApps.get(position));
            }
        }

    }

    public final Filter filter = new Filter() {
        @Override
        public Filter.FilterResults performFiltering(CharSequence keyword) {
            Filter.FilterResults results = new Filter.FilterResults();
            List filteredAppItems;
            if (allApps != null && !allApps.isEmpty()) {
                if (TextUtils.isEmpty(keyword)) {
                    filteredAppItems = allApps;
                    results.values = filteredAppItems;
                    results.count = filteredAppItems.size();
                    return results;
                } else {
                    filteredAppItems = new ArrayList();

                    for (AppItem appInfo : allApps) {
                        String appLabel = appInfo.loadLabel(activity);
                        // Case-insensitive substring match on the label: keyword "ma" keeps apps
                        // labelled "Maps" and "Gmail"; an app with an empty label never matches.
                        if (!TextUtils.isEmpty(appLabel) && appLabel.toLowerCase().contains(keyword.toString().toLowerCase())) {
                            filteredAppItems.add(appInfo);
                        }
                    }

                    results.values = filteredAppItems;
                    results.count = filteredAppItems.size();
                    return results;
                }
            } else {
                // No source apps gives count 0, which publishResults turns into a fresh empty
                // list.
                results.values = null;
                results.count = 0;
                return results;
            }
        }

        @Override
        public void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            List filteredAppItems;

            // Any zero count, including a keyword that matches nothing, yields a new empty list,
            // so filteredApps is never null after a filter pass.
            if (filterResults.count > 0) {
                filteredAppItems = (List) filterResults.values;
            } else {
                filteredAppItems = new ArrayList();
            }

            AppSelectAdapter.this.filteredApps = filteredAppItems;
            // The whole list is redrawn because filtering can change rows anywhere.
            AppSelectAdapter.this.notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return this.filter;
    }
    /**
     * Callback for the row button; it receives the adapter, the filtered position and the item at
     * that position.
     */
    public interface OnAppAddClickListener {
        void onAppAddClicked(AppSelectAdapter adapter, int position, AppItem appItem);
    }

}
