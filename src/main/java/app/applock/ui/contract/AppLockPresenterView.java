/*
 * View contract for one entry's id, name and app count, a map of icons keyed by id, and a loading
 * indicator.
 */
package app.applock.ui.contract;

import java.util.Map;

import app.ui.mvp.base.MvpView;

public interface AppLockPresenterView extends MvpView {
    void showAppInfo(long id, String name, int appCount);
    void showAppIcons(Map<Long, String> appIcons);

    void showLoadingProgress();
    void hideLoadingProgress();
}
