/*
 * Runs a junk clean in the background. Each non-empty category of the junk index gets its own
 * thread on a fixed pool, and every thread adds the bytes it frees to one shared counter.
 * onPrepare and onResult pass the start and the final size to the CleanCallback. Runnables reach
 * back through runCallback to the task's cancel state and use its application context.
 */
package app.mireria.appname;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jalmetix.boost.mireria.model.junkItem.JunkItem;

import app.core.Logger;
import app.mireria.model.JunkSizeIndex;
import app.mireria.scan.CacheCleaner;
import app.task.ManagedAsyncTask;
import app.util.CommonUtils;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class MireRiaTask extends ManagedAsyncTask<Void, Void, Long> {
    public static final Logger log = Logger.getLogger(MireRiaTask.class);
    public JunkSizeIndex junkData;
    public CleanCallback runner;

    /**
     * Exposes this task's cancellation to CacheCleaner, so worker threads stop between items once
     * the task is cancelled.
     */
    public final CacheCleaner.CancelCallback runCallback = new CacheCleaner.CancelCallback() {
        @Override
        public boolean isCancelled() {
            return MireRiaTask.this.isCancelled();
        }
    };
    @SuppressLint("StaticFieldLeak")
    public Context context;

    public MireRiaTask(Context context, JunkSizeIndex junkData) {
        // Only the application context is kept, so the long-running task does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.junkData = junkData;
    }

    @Override
    public void onResult(Long cleanedSize) {
        if (runner != null) {
            runner.onResult(cleanedSize);
        }
    }

    @Override
    public void onPrepare() {
        if (runner != null) {
            runner.onCleanStart();
        }
    }

    @Override
    public Long doWork(Void... voids) {

        if (junkData != null) {
            // Junk groups are cleaned in parallel, one thread each.
            final int[] groups = new int[]{0, 1, 2, 3, 4, 5};
            // The pool size equals the group count, so all six groups can run at once.
            ExecutorService executorService = Executors.newFixedThreadPool(groups.length);

            AtomicLong totalSize = new AtomicLong();

            for (int groupId : groups) {
                // Cancellation is checked only while submitting. Groups already submitted keep
                // running after shutdown, so the returned total may still grow afterwards.
                if (isCancelled()) {
                    executorService.shutdown();
                    return totalSize.get();
                }

                // Categories that are missing from the index or empty are not submitted.
                Set<JunkItem> junkSet = junkData.itemsByCategory.get(groupId);

                if (!CommonUtils.isEmptyCollection(junkSet)) {
                    executorService.execute(new MireRiaRunnable(this, junkSet, totalSize));
                }
            }

            // Wait until all jobs are complete.
            executorService.shutdown();
            try {
                // If the 30-minute wait times out or is interrupted, the total so far is returned
                // while unfinished groups may still be running.
                executorService.awaitTermination(30, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                log.exception(e);
            }
            return totalSize.get();
        }
        // Without junk data nothing is cleaned and zero is reported.
        return 0L;
    }

    public interface CleanCallback {
        // Called when cleaning process has Started.
        void onCleanStart();

        // Called when cleaning process has finished.
        void onResult(long cleanedSize);
    }
}
