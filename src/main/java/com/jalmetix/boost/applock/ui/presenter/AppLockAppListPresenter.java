/*
 * Presenter for the list of locked apps and its header items. Each onResume shows whether the lock
 * is enabled, reloads the locked-app list through AppListLoadTask and registers with the default
 * EventBus. onPause unregisters, so events are handled only while the screen is resumed. A
 * FlagEvent updates the enabled state and an AppMarker event triggers a reload. A header click
 * either turns the lock on and starts the monitor (type 1) or opens SecurityQuestionActivity (type
 * 2).
 */
package com.jalmetix.boost.applock.ui.presenter;

import android.content.Context;
import android.content.Intent;

import app.applock.core.AppLockManager;
import app.lock.event.FlagEvent;
import app.applock.task.AppListLoadTask;
import app.info.AppMarker;
import app.lock.settings.AppLockSettings;
import app.applock.ui.contract.AppLockAppListView;
import app.applock.ui.contract.AppLockAppListView2;
import app.info.PackageKey;
import app.applock.ui.contract.BreakInAlertView;
import app.applock.list.HeaderItem;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;
import com.jalmetix.boost.applock.ui.activity.SecurityQuestionActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class AppLockAppListPresenter extends BasePresenter<AppLockAppListView2> implements BreakInAlertView {

    public AppListLoadTask appListTask;

    /**
     * Only onLoadFinish acts, passing the loaded package keys to the view.
     */
    public AppListLoadTask.Listener appListListener = new LoadListener() {

        @Override
        public void onLoadStart() {

        }

        @Override
        public void onLoadFinish(List<PackageKey> lockedAppList) {
            AppLockAppListView2 view = getView();
            if (view == null) {
                return;
            }
            view.showAppList(lockedAppList);
        }
    };

    /**
     * Any header type other than 1 or 2, or a null header, starts nothing, but the lock state
     * shown on the view is still refreshed.
     */
    @Override
    public void onItemClick(HeaderItem headerItem) {
        AppLockAppListView2 view = getView();
        if (view == null) {
            return;
        }

        Context context = view.getContext();

        if (headerItem != null) {
            int type = headerItem.type;

            if (type == 1) {
                // The lock is enabled before the monitor is started, so the monitor begins with
                // the enabled flag already set.
                AppLockManager.getInstance(context).setLockEnabled(true);
                AppLockManager.getInstance(context).startMonitor();
            } else if (type == 2) {
                Intent intent = new Intent(context, SecurityQuestionActivity.class);
                context.startActivity(intent);
            }
        }

        view.showAppLockState(null);
    }

    @Override
    public void onResume() {
        AppLockAppListView2 view = getView();
        if (view == null) {
            return;
        }

        boolean enabled = AppLockSettings.isLockEnabled(view.getContext());
        if (enabled) {
            view.showLockEnabled(true);
        } else {
            view.showLockEnabled(false);
        }

        reloadAppList();

        EventBus eventBus = EventBus.getDefault();
        // onResume can run many times over the presenter's life, and EventBus throws if the same
        // subscriber registers twice, so registration is checked first.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    /**
     * Called by EventBus for each FlagEvent posted while this presenter is registered; event.flag
     * carries the new enabled state.
     */
    @Subscribe
    public void onLockEnabledChangedEvent(FlagEvent event) {
        AppLockAppListView2 view = getView();
        if (view == null) {
            return;
        }

        boolean showLockedApps = event.flag;
        // When the lock is turned on, the lock state is also refreshed; when it is turned off,
        // only the enabled indicator changes.
        if (showLockedApps) {
            view.showLockEnabled(true);
            view.showAppLockState(null);
        } else {
            view.showLockEnabled(false);
        }

    }

    @Override
    public void onDestroy() {
        if (appListTask != null) {
            // The listener is cleared before cancelling, so a task that is just finishing cannot
            // deliver into a destroyed view.
            appListTask.listener = null;
            appListTask.cancel(true);
            appListTask = null;
        }
    }

    @Override
    public void onPause() {
        EventBus eventBus = EventBus.getDefault();
        // Pairs with the register call in onResume, so events stop arriving while the screen is
        // paused.
        eventBus.unregister(this);
    }

    /**
     * Only the newest load reaches the view. For example, if two AppMarker events arrive close
     * together, the first task loses its listener and is cancelled, and only the second task's
     * result is shown.
     */
    public final void reloadAppList() {
        AppLockAppListView2 view = getView();
        if (view == null) {
            return;
        }

        if (appListTask != null) {
            appListTask.listener = null;
            appListTask.cancel(true);
        }
        appListTask = new AppListLoadTask(view.getContext());
        appListTask.listener = appListListener;
        TaskExecutor.execute(appListTask);
    }

    /**
     * Called for each AppMarker event posted while this presenter is registered; the event's
     * contents are not read, and any such event causes a full reload.
     */
    @Subscribe
    public void onRemoveApplockEvent(AppMarker appMarker) {
        AppLockAppListView2 view = getView();
        if (view == null) {
            return;
        }

        reloadAppList();
    }

    /**
     * The listener handed to AppListLoadTask; the task reaches the view through presenter.
     */
    public class LoadListener implements AppListLoadTask.Listener {
        public final AppLockAppListPresenter presenter = AppLockAppListPresenter.this;

        /**
         * No-op defaults, so that appListListener only has to override the callbacks it uses.
         */
        public void onLoadStart() {
        }

        public void onLoadFinish(List<PackageKey> lockedAppList) {
        }
    }

}
