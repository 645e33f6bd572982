/*
 * View contract for a loading state, followed by the set of locked packages once they are known.
 */
package app.applock.ui.contract;

import app.info.PackageKey;
import app.ui.mvp.base.MvpView;

import java.util.Set;

public interface AppLockAppListView extends MvpView {
    void showLoading();
    void showLockedApps(Set<PackageKey> appList);
}
