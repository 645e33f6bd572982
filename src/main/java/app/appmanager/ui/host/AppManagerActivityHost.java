/*
 * Lets list fragments ask their hosting activity for the adapter's item listener, the app list,
 * and the loading and grant state, and request a refresh.
 */
package app.appmanager.ui.host;

import app.appmanager.model.AppInfo;
import app.appmanager.ui.adapter.AppListAdapter;

import java.util.List;

/**
 * 主持类活动
 */
public interface AppManagerActivityHost {
    AppListAdapter.ItemListener getAdapterType();

    void refreshAppList();

    boolean isGrantPending();

    List<AppInfo> getAppList();

    boolean isLoading();
}
