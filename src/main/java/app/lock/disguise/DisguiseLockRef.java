/*
 * Keeps a reference to the DisguiseLockPresenter as an UnlockedAppLoadTask listener. It declares
 * no methods of its own.
 */
package app.lock.disguise;

import com.jalmetix.boost.applock.ui.presenter.DisguiseLockPresenter;

import app.applock.task.UnlockedAppLoadTask;

public class DisguiseLockRef implements UnlockedAppLoadTask.Listener {
    public final DisguiseLockPresenter presenter;

    public DisguiseLockRef(DisguiseLockPresenter disguiseLockPresenter) {
        this.presenter = disguiseLockPresenter;
    }
}
