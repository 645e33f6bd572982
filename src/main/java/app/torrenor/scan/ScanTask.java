/*
 * Runs one quick boost scan on the BraviRoManager engine and reports its start and its result to
 * an optional ScanCallback. The engine is handed scanListener, whose isCancelled forwards the
 * task's own cancelled state so the engine can see a cancellation; per-item ticks are ignored.
 * With no callback set the scan still runs, but no one is notified.
 */
package app.torrenor.scan;

import android.content.Context;

import app.boost.braviro.BraviRoManager;
import app.boost.braviro.monitor.MemoryMonitorListener;
import app.boost.core.braviro.data.ScanResult2;
import app.task.ManagedAsyncTask;

import com.jalmetix.boost.braviro.model.RunningApp;

import java.util.List;

public class ScanTask extends ManagedAsyncTask<Void, Void, ScanResult2> {
    public interface ScanCallback {
        void onScanStart(String taskId);

        void onScanComplete(long memoryToFree, boolean isAppMode, List<RunningApp> runningApps);
    }

    public ScanCallback callback;
    public BraviRoManager engine;

    public final MemoryMonitorListener scanListener = new MemoryMonitorListener() {
        @Override
        public void onMonitorTick(long memoryToFree, boolean isAppMode, RunningApp runningApp) {

        }

        @Override
        public boolean isCancelled() {
            return ScanTask.this.isCancelled();
        }
    };

    public ScanTask(Context context) {
        engine = BraviRoManager.getInstance(context);
    }

    @Override
    public ScanResult2 doWork(Void... voids) {
        return engine.startBoostQuick(scanListener);
    }

    @Override
    public void onPrepare() {
        if (callback != null) {
            callback.onScanStart(taskId);
        }
    }

    @Override
    public void onResult(ScanResult2 scanResult) {
        if (callback != null) {
            // Maps the result fields onto the callback arguments: totalMemory becomes memoryToFree
            // and boosted becomes isAppMode.
            callback.onScanComplete(scanResult.totalMemory, scanResult.boosted, scanResult.apps);
        }
    }
}
