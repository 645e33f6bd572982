package app.appmanager.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ui.view.ThinkRecyclerView;

import app.appmanager.model.AppInfo;
import app.appmanager.model.AppSizeInfo;
import app.selection.SelectableAdapter;
import app.util.CommonUtils;
import app.util4.TextFormats;
import lib.boost.app.appmanager.business.AppStorageSizeState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import wifi.boost.earn.R;

/**
 * List of installed apps with a check box each. Checked apps are kept by package name in
 * selection; a search keyword narrows the shown apps to those whose name contains it.
 */
public class AppListAdapter extends SelectableAdapter<RecyclerView.ViewHolder> implements ThinkRecyclerView.EmptyChecker {

    /**
     * Host callbacks: an app was checked or unchecked, or its row was tapped.
     */
    public interface ItemListener {
        void onAppSelected(AppInfo appInfo, boolean isChecked);

        void onItemClicked(String pkgName, String appName, long appDate, String versionName);
    }

    /**
     * Marker of the owning page.
     */
    public interface AdapterListener {
    }

    public Activity activity;
    public ItemListener itemListener;
    public AdapterListener adapterListener;
    public List<AppInfo> allApps = new ArrayList<>();
    public List<AppInfo> apps = new ArrayList<>();
    public final Set<String> selection = new HashSet<>();
    /**
     * Position of each shown app, by package name.
     */
    public final Map<String, Integer> positionMap = new HashMap<>();
    /**
     * While true no rows are shown.
     */
    public boolean loading = false;
    /**
     * True when app sizes can be read (usage access held); otherwise no size is shown.
     */
    public boolean locked = true;

    public AppListAdapter(Activity activity, ItemListener itemListener) {
        this.activity = activity;
        this.itemListener = itemListener;
    }

    /**
     * Shows the given apps (all of them, before any filter); null empties the list.
     */
    public void setData(List<AppInfo> data) {
        allApps = data != null ? data : new ArrayList<>();
        setShownApps(new ArrayList<>(allApps));
    }

    public final void setShownApps(List<AppInfo> shown) {
        apps = shown;
        positionMap.clear();
        for (int i = 0; i < apps.size(); i++) {
            positionMap.put(apps.get(i).packageName, i);
        }
    }

    @Override
    public int getItemCount() {
        return loading ? 0 : apps.size();
    }

    /**
     * The empty view shows only once loading is over and no app is shown.
     */
    @Override
    public boolean isEmpty() {
        return !loading && apps.isEmpty();
    }

    @Override
    public boolean hasSelection() {
        return !selection.isEmpty();
    }

    @Override
    public boolean isSelectable(int position) {
        return position >= 0 && position < apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_app_manager_app, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.contains("app_size")) {
            bindSize((AppViewHolder) holder, apps.get(position));
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appHolder = (AppViewHolder) holder;
        AppInfo app = apps.get(position);
        appHolder.nameText.setText(app.name);
        CommonUtils.getActivityRequests(activity).load(app).into(appHolder.iconView);
        appHolder.checkBox.setChecked(selection.contains(app.packageName));
        appHolder.checkBox.setVisibility(selectionEnabled ? View.VISIBLE : View.GONE);
        bindSize(appHolder, app);
    }

    public final void bindSize(AppViewHolder holder, AppInfo app) {
        AppSizeInfo sizeInfo = AppStorageSizeState.getInstance().sizeMap.get(app.packageName);
        if (locked && sizeInfo != null) {
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(TextFormats.formatFileSize(sizeInfo.size));
        } else {
            holder.sizeText.setVisibility(View.GONE);
        }
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView nameText;
        public TextView sizeText;
        public CheckBox checkBox;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            nameText = itemView.findViewById(R.id.tv_app_name);
            sizeText = itemView.findViewById(R.id.tv_app_size);
            checkBox = itemView.findViewById(R.id.cb_select);
            itemView.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position < 0 || position >= apps.size()) {
                return;
            }
            AppInfo app = apps.get(position);
            if (v == checkBox) {
                boolean checked = checkBox.isChecked();
                if (checked) {
                    selection.add(app.packageName);
                } else {
                    selection.remove(app.packageName);
                }
                if (itemListener != null) {
                    itemListener.onAppSelected(app, checked);
                }
                refreshItemSelection(position);
            } else if (itemListener != null) {
                itemListener.onItemClicked(app.packageName, app.name, app.firstInstallTime, app.versionName);
            }
        }
    }

    /**
     * Narrows the shown apps to those whose name contains the keyword, ignoring case; an empty
     * keyword shows all of them again.
     */
    public static class AppFilter {
        public final AppListAdapter adapter;

        public AppFilter(AppListAdapter adapter) {
            this.adapter = adapter;
        }

        public void filter(String keyword) {
            if (adapter == null) {
                return;
            }
            if (TextUtils.isEmpty(keyword)) {
                adapter.setShownApps(new ArrayList<>(adapter.allApps));
            } else {
                String lowerKeyword = keyword.toLowerCase(Locale.getDefault());
                List<AppInfo> shown = new ArrayList<>();
                for (AppInfo app : adapter.allApps) {
                    if (app.name != null && app.name.toLowerCase(Locale.getDefault()).contains(lowerKeyword)) {
                        shown.add(app);
                    }
                }
                adapter.setShownApps(shown);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
