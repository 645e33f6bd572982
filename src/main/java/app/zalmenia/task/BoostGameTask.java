/*
 * Clears the new flag of the chosen game in game_boost_app, then runs a quick process scan and
 * boosts the apps it finds. doWork returns the memory figure that boost reports, and onResult only
 * logs that figure when a callback is set. progressListener links the scan to this task's
 * cancellation state.
 */
package app.zalmenia.task;

import android.content.ContentValues;
import android.content.Context;

import com.jalmetix.boost.zalmenia.model.GameApp;
import com.jalmetix.boost.zalmenia.ui.presenter.ZalmeNiaMainPresenter;
import com.jalmetix.boost.braviro.model.RunningApp;

import app.common.db.DatabaseHolder;
import app.zalmenia.manager.ZalmeNiaManager;
import app.boost.braviro.BraviRoManager;
import app.boost.braviro.monitor.MemoryMonitorListener;
import app.boost.core.braviro.data.ScanResult2;
import app.task.ManagedAsyncTask;

import java.util.List;

public class BoostGameTask extends ManagedAsyncTask {

    public interface Callback {

    }

    public BraviRoManager processManager;
    public ZalmeNiaManager gameManager;
    public GameApp app;
    public Callback callback;

    /**
     * Ticks are ignored; the scan only uses this listener to ask whether this task has been
     * cancelled.
     */
    public final MemoryMonitorListener progressListener = new MemoryMonitorListener() {
        @Override
        public void onMonitorTick(long memoryInUse, boolean fromService, RunningApp memoryRecycledApp) {
        }

        @Override
        public boolean isCancelled() {
            return BoostGameTask.this.isCancelled();
        }
    };

    public BoostGameTask(Context context, GameApp app) {
        this.app = app;
        this.processManager = BraviRoManager.getInstance(context);
        this.gameManager = ZalmeNiaManager.getInstance(context);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public Object doWork(Object[] params) {
        if (app != null) {
            // The in-memory flag and the is_new column are both set to 0, with rows matched on
            // package and activity name. If no row matches, the update changes nothing.
            app.checked = false;
            DatabaseHolder holder = gameManager.dao;
            ContentValues values = new ContentValues();
            values.put("is_new", Integer.valueOf(app.checked ? 1 : 0));
            holder.dataHelper.getWritableDatabase()
                    .update("game_boost_app", values, "package_name=? AND activity_name=?", new String[]{app.packageName, app.className});
        }
        ScanResult2 scanResult = processManager.startBoostQuick(progressListener);
        // recycledMemory stays 0 when the scan finds no apps, so boost is never called with a null
        // or empty list.
        long recycledMemory = 0;
        List<RunningApp> apps = scanResult.apps;
        if (apps != null && !apps.isEmpty()) {
            recycledMemory = processManager.manager.boost(scanResult.apps, true);
        }
        return recycledMemory;
    }

    @Override
    public void onResult(Object object) {
        // doWork always returns a boxed long, so this cast holds.
        Long recycledMemory = (Long) object;
        if (callback != null) {
            long memory = recycledMemory;
            ZalmeNiaMainPresenter.logger.debug("==> onBoostGameComplete " + memory);
        }
    }
}
