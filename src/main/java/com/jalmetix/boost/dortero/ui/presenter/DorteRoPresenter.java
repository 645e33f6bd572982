/*
 * Starts the shortcut clean for the attached view and passes its result back. onCleanFinished
 * reports a cancellation when BraviRoManager says boost is unavailable. Otherwise it runs a
 * ShortcutCleanTask through TaskExecutor, with scanListener as the task's callback, and
 * scanListener forwards the result to showCleanResult if a view is still attached. onDestroy
 * detaches that callback and cancels the task.
 */
package com.jalmetix.boost.dortero.ui.presenter;

import app.boost.braviro.BraviRoManager;
import app.dortero.task.ShortcutCleanTask;
import app.dortero.ui.view.DorteRoPresenterView;
import app.dortero.ui.view.DorteRoView;
import app.core.Logger;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;

public class DorteRoPresenter extends BasePresenter<DorteRoPresenterView> implements DorteRoView {
    public static final Logger LOG = Logger.forClass(DorteRoPresenter.class);

    public ShortcutCleanTask scanTask;

    @Override
    public void onCleanFinished() {
        // The view is copied to a local so the null check and the later calls use the same
        // reference.
        DorteRoPresenterView dorteRoPresenterView = view;
        if (dorteRoPresenterView == null) {
            return;
        }

        if (!BraviRoManager.getInstance(dorteRoPresenterView.getContext()).isBoostAvailable()) {
            dorteRoPresenterView.onCleanCancelled();
            return;
        }

        scanTask = new ShortcutCleanTask(dorteRoPresenterView.getContext());
        scanTask.callback = scanListener;
        TaskExecutor.execute(scanTask);
    }

    @Override
    public void onDestroy() {
        if (scanTask != null) {
            // The callback is cleared before cancelling, so a result arriving afterwards is not
            // delivered to a destroyed view.
            scanTask.callback = null;
            scanTask.cancel(true);
            scanTask = null;
        }
    }

    /**
     * The task reaches this presenter's view through the callback.
     */
    public abstract class CleanCallback implements ShortcutCleanTask.ShortcutCleanCallback {
        public final DorteRoPresenter presenter = DorteRoPresenter.this;

        public abstract void onShortcutCleanFinished(boolean hasAppsToClean, long freedMemSize, int appsCount);
    }

    public final ShortcutCleanTask.ShortcutCleanCallback scanListener = new CleanCallback() {

        @Override
        public void onShortcutCleanFinished(boolean hasAppsToClean, long freedMemSize, int appsCount) {
            // The view may have detached while the task ran; in that case the result is dropped.
            DorteRoPresenterView dorteRoPresenterView = view;
            if (dorteRoPresenterView == null) {
                return;
            }

            dorteRoPresenterView.showCleanResult(hasAppsToClean, freedMemSize, appsCount);
        }
    };

}
