/*
 * Loads the list of ignored apps and takes apps back off it, each through a background task whose
 * result goes to a callback held in a final field. Both tasks need an attached view, because their
 * context comes from it. A load replaces any load still running, and cancelTasks stops both tasks.
 */
package com.jalmetix.boost.antivirus.ui.presenter;

import app.antivirus.ignore.IgnoreToggleTask;
import app.antivirus.ignore.LoadAppsTask;
import app.antivirus.model.IgnoredApp;
import app.boost.view.scan.BoostView;
import app.boost.core.antivirus.ui.presenter.IgnoreListPresenter;
import app.boost.view.scan.ScanListener;
import app.core.Logger;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;

public class AntivirusIgnoreListMainPresenter extends BasePresenter<BoostView> implements ScanListener, IgnoreListPresenter {
    public static final Logger logger = Logger.getLogger(AntivirusIgnoreListMainPresenter.class);

    public LoadAppsTask loadTask;

    public final LoadAppsTask.LoadAppsListener loadListener = new AntivirusIgnoreListMainPresenter$LoadAppsCallback(this);

    @Override
    public void loadIgnoreList() {
        BoostView view = this.view;
        if (view == null) {
            return;
        }

        // The old task's listener is cleared before it is cancelled, so a result it still delivers
        // cannot reach loadListener and overwrite the new load.
        if (loadTask != null) {
            loadTask.listener = null;
            loadTask.cancel(true);
        }
        loadTask = new LoadAppsTask(view.getContext(), true);
        loadTask.listener = loadListener;
        TaskExecutor.execute(loadTask, new Void[0]);
    }

    public IgnoreToggleTask removeTask;

    public final IgnoreToggleTask.IgnoreToggleListener removeListener = new AntivirusIgnoreListMainPresenter$IgnoreToggleCallback(this);

    @Override
    public void cancelTasks() {
        if (loadTask != null) {
            loadTask.listener = null;
            loadTask.cancel(true);
            loadTask = null;
        }
        // The same detach-then-cancel order as for the load task; the field is then nulled so a
        // second call does nothing.
        if (removeTask != null) {
            removeTask.listener = null;
            removeTask.cancel(true);
            removeTask = null;
        }
    }

    @Override
    public void onResultSelected(IgnoredApp item) {
        BoostView view = this.view;
        if (view == null) {
            return;
        }

        // Each selection starts a new task, and the field keeps only the latest one for
        // cancelTasks to reach.
        removeTask = new IgnoreToggleTask(view.getContext(), false, item);
        removeTask.listener = removeListener;
        TaskExecutor.execute(removeTask, new Void[0]);
    }

    /**
     * An app clicked in the list leaves the ignore list.
     */
    @Override
    public void handleIgnoredApp(IgnoredApp app) {
        // Goes through onResultSelected, so a click needs the same attached view and starts the
        // same remove task.
        onResultSelected(app);
    }
}
