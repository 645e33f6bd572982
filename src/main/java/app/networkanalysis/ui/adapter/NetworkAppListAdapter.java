/*
 * Binds a list of AppTraffic records to selectable RecyclerView rows that show each app's icon,
 * label, upload and download byte counts and a checkbox. The apps list and the selectedApps set
 * are the shared state: binding reads both, while row clicks and the selection overrides in this
 * adapter change the set. Row ids come from package names, so RecyclerView can keep rows stable
 * across rebinds.
 */
package app.networkanalysis.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.IdRes;
import app.LayoutRes;
import app.util4.TextFormats;
import app.obnemex.model.AppTraffic;
import app.util.CommonUtils;
import app.selection.SelectableAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NetworkAppListAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public List<AppTraffic> apps;
    public Set<AppTraffic> selectedApps;
    /**
     * When false, onBindViewHolder formats 0L for both columns, so every row shows a zero size
     * instead of its traffic.
     */
    public boolean showStats = true;

    public NetworkAppListAdapter(Activity activity) {
        this.activity = activity;
        this.selectedApps = new HashSet();
        this.apps = new ArrayList();
        // Stable ids come from getItemId, which is the package name's hashCode, so the same app
        // keeps its id when the list is replaced.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.list_item_network_analysis_app, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final AppTraffic item = apps.get(position);
        final AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
        appViewHolder.appNameText.setText(item.label);
        appViewHolder.uploadStatsText.setText(TextFormats.formatFileSize(showStats ? item.txBytes : 0L));
        appViewHolder.downloadStatsText.setText(TextFormats.formatFileSize(showStats ? item.rxBytes : 0L));
        // Membership uses AppTraffic equality, so a row is checked only if an equal object is in
        // selectedApps. setApps never touches the set, so entries stay in it when the list is
        // swapped.
        appViewHolder.selectBox.setChecked(selectedApps.contains(item));
        // the app item itself is the model from which the icon is loaded
        CommonUtils.getActivityRequests(activity).load(item).into(appViewHolder.appIcon);
    }

    @Override
    public int getItemCount() {
        List<AppTraffic> apps = this.apps;
        // apps can only be null if it is assigned through the public field, because setApps never
        // stores null.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public long getItemId(int position) {
        return apps.get(position).packageName.hashCode();
    }

    public void setApps(List<AppTraffic> list) {
        // A null list becomes an empty ArrayList; otherwise the given list is stored as is.
        // Nothing here notifies the RecyclerView, so callers must do that after swapping.
        this.apps = list == null ? new ArrayList<>() : list;
    }

    /**
     * Toggles the app at position in selectedApps and reports true. An empty list or a negative
     * position, such as RecyclerView.NO_POSITION (-1), changes nothing and reports false. Example:
     * tapping row 2 twice first adds apps.get(2) and then removes it.
     */
    @Override
    public boolean isSelectable(int position) {
        if (CommonUtils.isEmptyCollection(apps)) {
            return false;
        }
        if (position < 0) {
            return false;
        }
        AppTraffic app = apps.get(position);
        if (selectedApps.contains(app)) {
            selectedApps.remove(app);
        } else {
            selectedApps.add(app);
        }
        return true;
    }

    @Override
    public boolean hasSelection() {
        if (CommonUtils.isEmptyCollection(apps)) {
            return false;
        }
        // Adds every app in the current list to the selection, where the set ignores apps already
        // present, and returns false on both paths.
        selectedApps.addAll(apps);
        return false;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView appIcon;
        public TextView appNameText;
        public TextView downloadStatsText;
        public CheckBox selectBox;
        public TextView uploadStatsText;

        public AppViewHolder(final View view) {
            super(view);
            appIcon = view.findViewById(IdRes.iv_app_icon);
            appNameText = view.findViewById(IdRes.tv_app_name);
            uploadStatsText = view.findViewById(IdRes.tv_network_upload_stats);
            downloadStatsText = view.findViewById(IdRes.tv_network_download_stats);
            selectBox = view.findViewById(IdRes.cb_select);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has no
            // current adapter position.
            refreshItemSelection(getAdapterPosition());
        }
    }
}
