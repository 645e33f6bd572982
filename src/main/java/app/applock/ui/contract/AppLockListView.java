/*
 * View contract that receives the full package list together with the subset of system packages,
 * or an error message to display.
 */
package app.applock.ui.contract;

import android.content.Context;

import app.info.PackageKey;
import common.ui.mvp.view.BaseView;

import java.util.List;
import java.util.Set;

public interface AppLockListView extends BaseView {

    Context getContext();

    void showAppLists(List<PackageKey> allApps, Set<PackageKey> systemApps);

    void showMessage(String errorMessage);
}
