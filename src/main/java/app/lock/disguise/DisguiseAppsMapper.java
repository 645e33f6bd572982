/*
 * An RxJava mapping step that turns the count of disguised apps into a list. A positive count
 * yields the locked apps from the presenter's AppLockManager, and zero or less yields a new empty
 * list.
 */
package app.lock.disguise;

import com.jalmetix.boost.applock.ui.presenter.DisguiseLockPresenter;

import java.util.ArrayList;

public class DisguiseAppsMapper implements io.reactivex.functions.Function {
    public final DisguiseLockPresenter presenter;

    public DisguiseAppsMapper(DisguiseLockPresenter disguiseLockPresenter) {
        this.presenter = disguiseLockPresenter;
    }

    @Override
    public Object apply(Object disguisedCount) {
        // The input must be an Integer, which is what DisguiseLockSubscriber emits.
        if (((Integer) disguisedCount).intValue() > 0) {
            return this.presenter.appLockManager.getLockedApps();
        }
        return new ArrayList<>();
    }
}
