/*
 * View contract notified when a single lock item is added or removed.
 */
package app.applock.ui.contract;

import app.applock.list.SystemLockItem;
import app.ui.mvp.base.MvpView;

public interface DisguiseLockView extends MvpView {

    void addAppLockItem(SystemLockItem appLockItem);

    void removeAppLockItem(SystemLockItem appLockItem);
}
