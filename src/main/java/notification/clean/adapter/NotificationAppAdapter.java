/*
 * Lists app packages with an icon, a label and a switch, and can be filtered by label through
 * getFilter. The full list lives in apps, while the rows shown come from filteredApps, which only
 * the filter's publishResults replaces. A filter pass must therefore run after apps is set before
 * any row appears. When toggles are enabled, tapping a row or its switch hands the package to the
 * settings activity's presenter and then rebinds all rows. Each switch's state is drawn from its
 * package's priority.
 */
package notification.clean.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.telsara.ui.activity.TelsaRaSettingActivity;
import com.welvelix.common.ui.thinklist.ThinkToggleButton;

import app.R;
import app.config.JalmeTixManager;
import app.notification.model.PackageInfo2;
import app.telsara.view.NotificationPermissionView;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public Activity activity;
    /**
     * Rows currently shown; null until the first filter result is published, which getItemCount
     * counts as zero rows.
     */
    public List<PackageInfo2> filteredApps;
    public ToggleListener listener;
    /**
     * While false, every switch is drawn off and taps are ignored.
     */
    public boolean showToggles = false;
    /**
     * Source list the filter reads; assigning it does not refresh the rows by itself.
     */
    public List<PackageInfo2> apps;

    public NotificationAppAdapter(Activity activity) {
        this.activity = activity;
        // Ids are package-name hashes, so each package keeps its id as filtering changes its
        // position.
        setHasStableIds(true);
    }

    public void setShowToggles(boolean showToggles) {
        this.showToggles = showToggles;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (filteredApps == null ? 0 : filteredApps.size());
    }

    @Override
    public long getItemId(int position) {
        PackageInfo2 pkg = filteredApps.get(position);
        return pkg.packageName.hashCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AppViewHolder viewHolder = (AppViewHolder) holder;
        PackageInfo2 pkg = filteredApps.get(position);

        CommonUtils.getActivityRequests(activity).load(pkg)
                .into(viewHolder.iconView);
        viewHolder.nameView.setText(pkg.label);

        // A switch is drawn on only when toggles are enabled and the package's priority equals 1.
        if (showToggles) {
            if (pkg.priority == 1) {
                viewHolder.toggleView.switchOn(false);
            } else {
                viewHolder.toggleView.switchOff(false);
            }
        } else {
            viewHolder.toggleView.switchOff(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_notification_clean_app, parent, false);
        return new AppViewHolder(itemView);
    }

    @Override
    public Filter getFilter() {
        return appFilter;
    }

    /**
     * An Android Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread, so filteredApps is only replaced on the UI thread.
     */
    public final Filter appFilter = new Filter() {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (apps == null || apps.isEmpty()) {
                filterResults.values = null;
                filterResults.count = 0;

            } else if (TextUtils.isEmpty(constraint)) {
                // An empty query shows the apps list object itself rather than a copy.
                filterResults.values = apps;
                filterResults.count = apps.size();

            } else {
                // Matches by case-insensitive substring on the label, and packages with an empty
                // label never match a non-empty query. Example: the query "ma" keeps "Maps" and
                // "Gmail".
                ArrayList<PackageInfo2> matches = new ArrayList<>();
                for (PackageInfo2 pkg : apps) {
                    String label = pkg.label;
                    if (TextUtils.isEmpty(label)) {
                        continue;
                    }
                    if (label.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        matches.add(pkg);
                    }
                }
                filterResults.values = matches;
                filterResults.count = matches.size();
            }
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults filterResults) {
            List<PackageInfo2> filtered = null;
            // A result with no matches becomes a new empty list, so filteredApps is non-null after
            // any published pass.
            if (filterResults.count <= 0) {
                filtered = new ArrayList<>();

            } else {
                filtered = (List<PackageInfo2>) filterResults.values;
            }

            filteredApps = filtered;
            notifyDataSetChanged();
        }
    };

    public class AppViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public ImageView iconView;
        public TextView nameView;
        public ThinkToggleButton toggleView;

        public AppViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.iv_app_icon);
            nameView = itemView.findViewById(R.id.tv_app_name);
            toggleView = itemView.findViewById(R.id.sw_intercept);

            toggleView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Handles taps on the switch; a tap elsewhere on the row is rerouted here through the else
         * branch.
         */
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.sw_intercept) {
                // Ignored while toggles are off or no listener is set; the listener is cast to
                // TelsaRaSettingActivity.AppToggleListener.
                if (listener == null || !showToggles) {
                    return;
                }

                int position = getAdapterPosition();
                // Guards against the -1 that a holder no longer bound reports, and against
                // positions left stale by a filter change.
                if (position < 0 || position >= getItemCount()) {
                    return;
                }

                PackageInfo2 pkg = filteredApps.get(position);
                TelsaRaSettingActivity settingActivity = ((TelsaRaSettingActivity.AppToggleListener) listener).settingActivity;
                ((NotificationPermissionView) settingActivity.getPresenter()).showAppItem(pkg);

                // Rebinds every row so each switch is redrawn from its package's current priority.
                notifyDataSetChanged();

            } else {
                // A row tap is handled the same way as a tap on its switch.
                onClick(toggleView);
            }
        }
    }

    /**
     * Declares no methods; the click handler casts it to the settings activity's listener.
     */
    public interface ToggleListener {
    }

}
