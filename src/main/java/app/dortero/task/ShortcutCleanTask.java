/*
 * Runs a quick memory boost in the background and reports its start and its result to the cleaning
 * screen. onPrepare tells the presenter's view that cleaning has begun. doWork runs the quick scan
 * through the shared cleaner, records whether it boosted, then boosts the listed apps and pairs
 * the released memory with the app count. onResult saves the boost time and passes the values to
 * the view. callback must be set before the task runs and must be a
 * DorteRoPresenter.CleanCallback, because both UI steps cast it.
 */
package app.dortero.task;

import android.content.Context;

import app.boost.braviro.BoostPrefs;
import app.boost.braviro.BraviRoManager;
import app.boost.core.braviro.data.ScanResult2;
import app.boost.braviro.monitor.MemoryMonitorListener;
import app.dortero.ui.view.DorteRoPresenterView;

import androidx.core.util.Pair;

import com.jalmetix.boost.braviro.model.RunningApp;
import com.jalmetix.boost.dortero.ui.presenter.DorteRoPresenter;

import app.task.ManagedAsyncTask;

import java.util.List;

public class ShortcutCleanTask extends ManagedAsyncTask<Void, Void, Pair<Long, Integer>> {
    public ShortcutCleanCallback callback;
    public BraviRoManager cleaner;
    /**
     * Set in doWork and read in onResult, where it becomes the first argument of showCleanResult.
     */
    public boolean cleaned;

    /**
     * Has no methods; it is used only as the type of callback and is cast to
     * DorteRoPresenter.CleanCallback.
     */
    public interface ShortcutCleanCallback {
    }
    public ShortcutCleanTask(Context context) {
        this.cleaner = BraviRoManager.getInstance(context);
    }

    @Override
    public void onPrepare() {
        ShortcutCleanCallback callback = this.callback;
        if (callback != null) {
            // Any callback that is not a DorteRoPresenter.CleanCallback fails this cast.
            DorteRoPresenter.CleanCallback cleanCallback = (DorteRoPresenter.CleanCallback) callback;
            DorteRoPresenter.LOG.debug("==> onCleanStart");
            DorteRoPresenterView view = (DorteRoPresenterView) cleanCallback.presenter.view;
            // The view can be null when no screen is attached to the presenter; the start notice
            // is then skipped.
            if (view != null) {
                view.onCleanStart();
            }
        }
    }

    @Override
    public Pair<Long, Integer> doWork(Void... anyVar) {
        // cleanListener is passed in so the scan can check whether this task was cancelled.
        ScanResult2 scanResult = this.cleaner.startBoostQuick(this.cleanListener);
        this.cleaned = scanResult.boosted;
        List<RunningApp> apps = scanResult.apps;
        // A null app list gives a count of 0, while the memory figure comes from boostApps.
        return new Pair<>(
                this.cleaner.boostApps(apps),
                apps != null ? apps.size() : 0
        );
    }

    // send the result back to UI
    @Override
    public void onResult(Pair<Long, Integer> result) {
        if (this.callback != null) {
            Long releasedMemory = result.first;
            Integer cleanedAppNum = result.second;
            // A null figure shows as 0 bytes and a null count as 0 apps.
            long memorySize = releasedMemory != null ? releasedMemory.longValue() : 0L;
            int appCount = cleanedAppNum != null ? cleanedAppNum : 0;
            DorteRoPresenterView view = (DorteRoPresenterView) ((DorteRoPresenter.CleanCallback) this.callback).presenter.view;
            if (view != null) {
                // The boost time is saved only when a view is attached.
                BoostPrefs.saveLastBoostTime(view.getContext(), System.currentTimeMillis());
                view.showCleanResult(
                        this.cleaned,
                        memorySize,
                        appCount
                );
            }
        }
    }



    /**
     * Forwards cancellation from this task to the scan; tick updates are ignored.
     */
    public final MemoryMonitorListener cleanListener = new MemoryMonitorListener() {
        @Override
        public boolean isCancelled() {
            return ShortcutCleanTask.this.isCancelled();
        }
        @Override
        public void onMonitorTick(long totalNum, boolean isCleaningApp, RunningApp app) {
        }
    };
}
