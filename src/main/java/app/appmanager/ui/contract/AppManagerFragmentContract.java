/*
 * Defines the callbacks a presenter can make on the app-manager fragment view: showing a package
 * name, the selected or ignored package sets, or a package error, refreshing, and dismissing
 * dialogs.
 */
package app.appmanager.ui.contract;

import app.ui.mvp.base.MvpView;

import java.util.Set;

/**
* 类描述：应用管理表面层
*/
public interface AppManagerFragmentContract extends MvpView {
    void showPackageName(String pkgName);

    void showSelectedPackages(Set<String> selectedPackages);

    void showIgnoredPackages(Set<String> ignoredPackages);

    void refreshList();

    void updateStatus();

    void showPackageError(String pkgName);

    void dismissDialog();
}
