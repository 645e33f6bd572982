/*
 * Finds groups of similar photos through AlvaVelScanner. doWork loads every photo page by page and
 * sorts them, then drops any photo with no neighbour taken within 90 seconds. It pads the loading
 * phase to at least 4 seconds and posts a finish notice to the UI. Next it runs GroupingTask while
 * the scanner's five-thread executor runs, waits for that executor, and recycles all thumbnails.
 * It returns the scanner's groups and total size. ScanCallback turns scanner progress into
 * publishProgress calls, and a scanner refuses a second run through its running flag.
 */
package app.photo.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;

import app.alvavel.engine.GroupingTask;
import app.alvavel.engine.AlvaVelScanner;
import app.alvavel.model.PhotoGroup;
import app.alvavel.model.PhotoItem;
import app.core.TaskRunner;
import app.task.ManagedAsyncTask;
import common.text.StringUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("WeakerAccess")
public class FindSimilarPhotosTask extends ManagedAsyncTask {

    public FindListener listener;
    @SuppressLint("StaticFieldLeak")
    public AlvaVelScanner finder;
    public Handler uiHandler;

    public interface FindListener {
        // UI Thread
        void onPrepare(String taskId);
        // UI Thread
        void onFinish();
        // UI Thread
        void onProgress(int totalCount, int currentCount);
        // UI Thread
        void onResult(List<PhotoGroup> groups, long totalFileSize);
    }

    public FindSimilarPhotosTask(Context context) {
        // The no-argument Handler binds to the looper of the constructing thread, so the task has
        // to be built on the UI thread for FinishRunnable to run there.
        this.uiHandler = new Handler();
        this.finder = new AlvaVelScanner(context, new ScanCallback(this));
    }

    /**
     * Static bridge that lets ScanCallback reach publishProgress; values must be ordered {total,
     * current}, as onProgressUpdate reads them.
     */
    public static void dispatchProgress(FindSimilarPhotosTask task, Object[] values) {
        task.publishProgress(values);
    }

    @Override
    public void onPrepare() {
        if (listener != null) {
            listener.onPrepare(taskId);
        }
    }

    @Override
    public Object doWork(Object[] params) {
        AlvaVelScanner scanner = finder;
        AlvaVelScanner.logger.debug("==> findSimilarPhotos");
        if (scanner.running.get()) {
            throw new IllegalStateException("One instance of SimilarPhotosFinder can only find once!");
        }
        scanner.running.set(true);
        long startTime = SystemClock.elapsedRealtime();

        // load all photos page by page
        List<PhotoItem> photos = new LinkedList<>();
        // The loop body is empty: each loadPhotos call appends one page to photos and returns the
        // last id, which becomes the start of the next page; paging starts at 0 and ends when
        // hasMore is false.
        for (AlvaVelScanner.PhotoPage loadResult = scanner.loadPhotos(photos, 0); loadResult.hasMore;
             loadResult = scanner.loadPhotos(photos, loadResult.lastId)) {
        }
        // The filter below compares each photo only with its list neighbours, so this ordering
        // decides which photos count as neighbours.
        Collections.sort(photos);

        // keep only photos taken within 90 seconds of a neighbour
        int i = 0;
        while (i < photos.size()) {
            PhotoItem photo = photos.get(i);
            PhotoItem previous;
            if (i > 0) {
                previous = photos.get(i - 1);
            } else {
                previous = null;
            }
            PhotoItem next;
            if (i < photos.size() - 1) {
                next = photos.get(i + 1);
            } else {
                next = null;
            }
            // With dateTimes 0, 60000 and 200000 ms, the first two are kept because they differ by
            // 60000, and the third is removed because it differs from its neighbour by 140000.
            boolean closeToPrevious = previous != null && photo.dateTime - previous.dateTime < 90000L;
            boolean closeToNext = next != null && next.dateTime - photo.dateTime < 90000L;
            if (!closeToPrevious && !closeToNext) {
                photos.remove(i);
                // No i++ here, because removing the photo shifts the next photo into index i.
                continue;
            }
            i++;
        }

        // loading takes at least 4 seconds
        long usedTime = SystemClock.elapsedRealtime() - startTime;
        // If loading took 1500 ms, the thread sleeps 2500 ms; an interrupt is only logged and the
        // scan goes on.
        if (usedTime < 4000L) {
            try {
                Thread.sleep(4000L - usedTime);
            } catch (InterruptedException e) {
                AlvaVelScanner.logger.logException(e);
            }
        }
        // The cast relies on the scanner's listener being the ScanCallback passed in the
        // constructor.
        ScanCallback callback = (ScanCallback) scanner.listener;
        // The UI's onFinish is posted here, after loading and filtering but before grouping.
        callback.task.uiHandler.post(new FinishRunnable(callback));

        scanner.executor = Executors.newFixedThreadPool(5);
        // Four cores give 4*2+1-5 = 4, raised to 5; eight cores give 12, so the runner never gets
        // fewer than 5 threads.
        int threadCount = Math.max(Runtime.getRuntime().availableProcessors() * 2 + 1 - 5, 5);
        new TaskRunner(threadCount, new GroupingTask(scanner, photos)).start();
        scanner.executor.shutdown();
        try {
            // The wait repeats in 2 minute steps until the sharpness tasks are over, so no
            // thumbnail is recycled while one still reads it.
            while (!scanner.executor.awaitTermination(2L, TimeUnit.MINUTES)) {
                AlvaVelScanner.logger.debug("sharpness tasks still running");
            }
        } catch (InterruptedException e) {
            AlvaVelScanner.logger.logException(e);
        }
        // Thumbnails are recycled only after the executor wait; null and already recycled bitmaps
        // are skipped.
        for (PhotoItem photo : photos) {
            Bitmap bitmap = photo.thumbnail;
            if (bitmap != null && !bitmap.isRecycled()) {
                photo.thumbnail.recycle();
            }
        }
        long endTime = SystemClock.elapsedRealtime();
        AlvaVelScanner.logger.info(StringUtils.newBuilder("Finish find similar photos, size: ").append(photos.size())
                .append(", usedTime: ").append((endTime - startTime) / 1000L).append("s").toString());
        AlvaVelScanner.ScanResult scanResult = new AlvaVelScanner.ScanResult(scanner.groups, scanner.totalSize);
        // Clearing finder drops this task's reference to the scanner and its Context once the
        // result is built.
        finder = null;
        return scanResult;
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        if (listener != null) {
            // values[0] is the total and values[1] the current count, in the order set by
            // ScanCallback.onProgress.
            listener.onProgress((Integer) values[0], (Integer) values[1]);
        }
    }

    @Override
    public void onResult(Object result) {
        AlvaVelScanner.ScanResult scanResult = (AlvaVelScanner.ScanResult) result;
        if (listener != null) {
            listener.onResult(scanResult.groups, scanResult.totalSize);
        }
    }

    /*
     * Receives the scanner's callbacks on the worker thread and forwards them to the task.
     */
    public static class ScanCallback implements AlvaVelScanner.ScanListener {
        /**
         * Back reference used to reach publishProgress, the UI handler and the listener.
         */
        public FindSimilarPhotosTask task;
        public ScanCallback(FindSimilarPhotosTask task) {
            this.task = task;
        }

        @Override public void onProgress(int currentCount, int totalCount) {
            // The scanner reports (current, total); the pair is swapped into {total, current} for
            // onProgressUpdate.
            dispatchProgress(task, new Integer[]{totalCount, currentCount});
        }

        @Override public void onFinish() {
            // run listener on the UI thread
            task.uiHandler.post(new FinishRunnable(this));
        }

    }
}
