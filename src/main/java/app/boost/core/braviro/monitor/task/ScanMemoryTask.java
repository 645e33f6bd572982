/*
 * Runs BraviRoManager.startBoost in the work step and passes it scanListener. For each app the
 * monitor reports, the listener builds a new list in which the app is placed newest first by
 * timestamp, then publishes it as a ScanProgress. onProgressUpdate stores that list in apps and
 * shows it on the presenter's view. onResult shows the final ScanResult2 and, depending on API
 * level and permission, either returns to the scanning view or hides the boosting view. Both
 * handlers cast callback to ScanMemoryPresenter.ScanTaskCallback.
 */
package app.boost.core.braviro.monitor.task;

import android.content.Context;
import android.os.Build;

import com.jalmetix.boost.braviro.model.RunningApp;
import com.jalmetix.boost.braviro.ui.presenter.ScanMemoryPresenter;

import app.util.PermissionGuide;
import app.boost.braviro.BraviRoManager;
import app.boost.core.braviro.data.ScanResult2;
import app.boost.braviro.monitor.AppManager;
import app.boost.braviro.monitor.MemoryMonitorListener;
import braviro.ui.contract.BoostStateView;
import app.task.ManagedAsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScanMemoryTask extends ManagedAsyncTask {
    public ScanCallback callback;
    public BraviRoManager manager;
    public List<RunningApp> apps;
    public final MemoryMonitorListener scanListener = new MemoryMonitorListener() {
        @Override
        public boolean isCancelled() {
            // Passes the task's cancelled state on to whoever drives the monitor.
            return ScanMemoryTask.this.isCancelled();
        }

        // The list built by the last tick, so a tick does not depend on the progress update.
        private List<RunningApp> lastTickApps;

        @Override
        public void onMonitorTick(long freeMemory, boolean isBoosted, RunningApp newApp) {
            // Builds a new list instead of changing apps, so a list already handed to the view is
            // never altered. lastTickApps holds the list from the last tick, or apps before that.
            List<RunningApp> baseApps = lastTickApps != null ? lastTickApps : apps;
            // The capacity is one more than the base list, to leave room for newApp.
            List<RunningApp> tmpApps = new ArrayList<>(baseApps.size() + 1);
            tmpApps.addAll(baseApps);
            // Insert before the first app with a lower timestamp
            int insertAt = 0;
            Iterator<RunningApp> iterator = tmpApps.iterator();
            // Worked example: base timestamps [7, 3] and a new 5 give insertAt 1 and the list [7,
            // 5, 3]; equal timestamps place the new app after the existing ones.
            while (iterator.hasNext() && iterator.next().timestamp >= newApp.timestamp) {
                insertAt++;
            }
            tmpApps.add(insertAt, newApp);
            lastTickApps = tmpApps;
            ScanProgress progress = new ScanProgress();
            progress.availableMemory = freeMemory;
            progress.apps = tmpApps;
            progress.boosted = isBoosted;
            ScanMemoryTask.this.publishProgress(progress);
        }
    };

    /**
     * This interface declares no methods, so a callback is useful here only if it is a
     * ScanMemoryPresenter.ScanTaskCallback, which both handlers cast to.
     */
    public interface ScanCallback {
    }

    public class ScanProgress {
        public List<RunningApp> apps;
        public boolean boosted;
        public long availableMemory;
    }

    public ScanMemoryTask(Context context) {
        manager = BraviRoManager.getInstance(context);
        apps = new ArrayList<>();
    }

    @Override
    public void onPrepare() {
        if (callback != null) {
            // When a callback is set, this step only logs; it does not change the view.
            ScanMemoryPresenter.LOG.debug("==> onScanStart");
        }
    }

    @Override
    public Object doWork(Object[] params) {
        return manager.startBoost(scanListener);
    }

    @Override
    public void onProgressUpdate(Object[] objects) {
        ScanProgress progress = (ScanProgress) objects[0];
        // Replaces apps with the published list, which later ticks do not change because they copy
        // lastTickApps.
        apps = progress.apps;
        if (callback != null) {
            BoostStateView view = ((ScanMemoryPresenter.ScanTaskCallback) callback).presenter.view;
            if (view != null) {
                view.showAppsStopped(progress.availableMemory, progress.boosted, apps);
            }
        }
    }

    @Override
    public void onResult(Object result) {
        ScanResult2 scanResult = (ScanResult2) result;
        if (callback != null) {
            BoostStateView view = ((ScanMemoryPresenter.ScanTaskCallback) callback).presenter.view;
            if (view != null) {
                view.showAppsBoosted(scanResult.totalMemory, scanResult.boosted, scanResult.apps);
                AppManager appManager = AppManager.getInstance(view.getContext());
                // From Android O (API 26) on, if PermissionGuide reports the permission missing,
                // the scanning view is shown again; otherwise the boosting view is hidden.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PermissionGuide.isPermissionGranted(appManager.context)) {
                    view.showScanning();
                } else {
                    view.hideBoostingView();
                }
            }
        }
    }
}
