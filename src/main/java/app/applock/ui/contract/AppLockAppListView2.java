/*
 * View contract for the protected-app grid, implemented by AppLockAppListFragment. It receives the
 * package list, the lock-enabled flag and an optional header item.
 */
package app.applock.ui.contract;

import android.content.Context;

import app.info.PackageKey;
import app.applock.list.HeaderItem;
import common.ui.mvp.view.BaseView;

import java.util.List;

public interface AppLockAppListView2 extends BaseView {

    Context getContext();

    void showAppList(List<PackageKey> appList);

    void showLockEnabled(boolean enabled);

    void showAppLockState(HeaderItem alerts);
}
