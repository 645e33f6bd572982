package app.lock.disguise;

import com.jalmetix.boost.applock.config.ConfigChangeController;
import com.jalmetix.boost.applock.ui.presenter.DisguiseLockPresenter;

import app.applock.core.AppLockManager;

import e.a.e_2;
import e.a.f_2;

public class DisguiseLockSubscriber implements f_2<Integer> {
    public final DisguiseLockPresenter presenter;

    public DisguiseLockSubscriber(DisguiseLockPresenter disguiseLockPresenter) {
        this.presenter = disguiseLockPresenter;
    }

    /**
     * Turns on disguise lock for every locked app. Config listeners are notified only if at least
     * one row changed. Then the count is emitted once and the stream completes.
     */
    @Override
    public void a(e_2<Integer> emitter) {
        AppLockManager appLockManager = this.presenter.appLockManager;
        int count = appLockManager.dbHelper.setDisguiseLockForAll(true);
        if (count > 0) {
            ConfigChangeController.notifyConfigChanged(appLockManager.appContext, 13);
        }
        DisguiseLockPresenter.LOG.debug("Disguise lock apps, succeed count: " + count);
        e.a.p.e.b.b_2.a_2<Integer> createEmitter = (e.a.p.e.b.b_2.a_2) emitter;
        createEmitter.c(Integer.valueOf(count));
        createEmitter.a();
    }
}
