/*
 * The source of the disguise chain. On subscribe, it calls updateAllDisguiseLock(true) on the
 * database helper, posts config change 13 if any rows changed, then emits the count once and
 * completes. DisguiseAppsMapper consumes that count.
 */
package app.lock.disguise;

import com.jalmetix.boost.applock.config.ConfigChangeController;
import com.jalmetix.boost.applock.ui.presenter.DisguiseLockPresenter;

import app.applock.core.AppLockManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class DisguiseLockSubscriber implements ObservableOnSubscribe<Integer> {
    public final DisguiseLockPresenter presenter;

    public DisguiseLockSubscriber(DisguiseLockPresenter disguiseLockPresenter) {
        this.presenter = disguiseLockPresenter;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) {
        AppLockManager appLockManager = this.presenter.appLockManager;
        int count = appLockManager.dbHelper.updateAllDisguiseLock(true);
        // A zero count skips the notification but is still emitted, so the mapper produces an
        // empty list.
        if (count > 0) {
            ConfigChangeController.notifyConfigChanged(appLockManager.appContext, 13);
        }
        DisguiseLockPresenter.LOG.debug("Disguise lock apps, succeed count: " + count);
        emitter.onNext(Integer.valueOf(count));
        emitter.onComplete();
    }
}
