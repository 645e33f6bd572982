/*
 * Declares what the app-manager screen must display: the app list or an empty view, per-package
 * size updates and removals, progress and size-update state, plus the Context a presenter needs.
 */
package app.appmanager.ui.contract;

import android.content.Context;

import common.ui.mvp.view.BaseView;

import app.appmanager.model.AppInfo;

import java.util.List;

/**
* 类描述：应用管理表面层
*/
public interface AppManagerView extends BaseView {
    void updateAppSize(String pkg, int appSize);

    void removeApp(String pkgName);

    void updateSizeState(boolean isUpdating, int total, int finished);

    void showProgress(int current, int total);

    void showApps(List<AppInfo> apps);

    void showAppName(String appName);

    void showEmptyView();

    void hideLoading();

    void clearList();

    Context getContext();

    void refresh();
}
