/*
 * The final RxJava consumer for disguise setup, receiving the list from DisguiseAppsMapper. An
 * empty list only refreshes the selection list. A non-empty list marks disguise lock as
 * initialised, stores disguise as enabled, posts config change 13 when that store call returns
 * true, and shows the list.
 */
package app.lock.disguise;

import com.jalmetix.boost.applock.config.ConfigChangeController;
import com.jalmetix.boost.applock.ui.presenter.DisguiseLockPresenter;

import app.lock.settings.AppLockSettings;
import app.lock.settings.LockPreferences;
import app.applock.ui.contract.AppLockSelectionView;
import app.util.CommonUtils;

import java.util.List;

public class DisguiseListConsumer implements io.reactivex.functions.Consumer {
    public final DisguiseLockPresenter presenter;

    public DisguiseListConsumer(DisguiseLockPresenter disguiseLockPresenter) {
        this.presenter = disguiseLockPresenter;
    }

    @Override
    public void accept(Object lockedApps) {
        DisguiseLockPresenter disguiseLockPresenter = this.presenter;
        List list = (List) lockedApps;
        AppLockSelectionView appLockSelectionView = (AppLockSelectionView) disguiseLockPresenter.view;
        // If no view is attached when the list arrives, nothing happens.
        if (appLockSelectionView != null) {
            // An empty list goes to updateSelectionList and touches no settings.
            if (CommonUtils.isEmpty(list)) {
                appLockSelectionView.updateSelectionList(list);
            } else {
                AppLockSettings.store.putBoolean(appLockSelectionView.getContext(), "is_disguise_lock_inited", true);
                LockPreferences instance = LockPreferences.getInstance(appLockSelectionView.getContext());
                if (AppLockSettings.store.putBoolean(instance.context, "disguise_enabled", true)) {
                    ConfigChangeController.notifyConfigChanged(instance.context, 13);
                }
                appLockSelectionView.showSelectionList(list);
            }
        }
    }
}
