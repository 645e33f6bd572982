/*
 * View contract that takes a package manager and shows one app's package information.
 */
package app.telsara.view;

import android.content.pm.PackageManager;

import app.ui.mvp.base.MvpView;
import app.notification.model.PackageInfo2;

public interface NotificationPermissionView extends MvpView {

    void setPackageManager(PackageManager manager);

    void showAppItem(PackageInfo2 packageInfo);

}
