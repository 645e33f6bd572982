/*
 * View contract for adding or removing single alert entries and for showing or hiding the whole
 * alert list.
 */
package app.applock.ui.contract;

import app.info.AppEntry;
import app.ui.mvp.base.MvpView;

public interface AppLockAlertView extends MvpView {

    void addAlertItem(AppEntry appEntry);
    void removeAlertItem(AppEntry appEntry);

    void showAlertList();
    void hideAlertList();
}
