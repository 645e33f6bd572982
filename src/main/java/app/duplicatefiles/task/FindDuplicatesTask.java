/*
 * Scans media files, groups them by size and hands the groups with two or more files to a parallel
 * job that builds the duplicate groups and totals. The constructor wires the scanner's callback to
 * this task, so progress the scanner reports travels through publishProgress to onProgressUpdate
 * and on to the listener. doWork returns a DuplicateScanResult whose groups are sorted largest
 * size first, and onResult hands it to the listener.
 */
package app.duplicatefiles.task;

import android.content.Context;
import android.util.LongSparseArray;

import app.elvifen.task.ElviFenScanner;
import app.elvifen.task.ParallelScanJob;
import app.duplicatefiles.model.DuplicateGroup;
import app.duplicatefiles.model.DuplicateScanResult;
import app.util.ScanState;
import app.core.TaskRunner;
import app.task.ManagedAsyncTask;
import app.util4.TextFormats;

import com.jalmetix.boost.elvifen.model.FileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FindDuplicatesTask extends ManagedAsyncTask<Void, FindDuplicatesTask.ProgressUpdate, DuplicateScanResult> {

    public FindListener listener;
    public ElviFenScanner finder;

    public FindDuplicatesTask(Context context) {
        this.finder = new ElviFenScanner(context);
        this.finder.callback = new ScanCallbackImpl(this);
    }

    /**
     * Scanner callback bound to this task; the scanner and its jobs reach the task through it for
     * cancellation and progress.
     */
    public static class ScanCallbackImpl implements ElviFenScanner.ScanCallback {
        public final FindDuplicatesTask task;

        public ScanCallbackImpl(FindDuplicatesTask task) {
            this.task = task;
        }

        @Override
        public void onReportProgress(int count, long totalSize) {
            // ProgressUpdate is an inner class, so it needs the task instance to be created.
            publishScanProgress(task, new ProgressUpdate[]{task.new ProgressUpdate(count, totalSize)});
        }
    }

    public static void publishScanProgress(FindDuplicatesTask task, ProgressUpdate[] values) {
        task.publishProgress(values);
    }

    @Override
    public void onPrepare() {
        if (this.listener != null) {
            listener.onFindDuplicateFilesStart(this.taskId);
        }
    }

    @Override
    public DuplicateScanResult doWork(Void... unused) {
        ElviFenScanner scanner = finder;
        ElviFenScanner.LOG.info("Compute duplicate file groups");
        DuplicateScanResult result = new DuplicateScanResult();
        Context context = scanner.context;
        ElviFenScanner.LOG.info("==> findAndGroupSameSizeFiles");
        List<DuplicateGroup> sameSizeGroups = new ArrayList<>();
        LongSparseArray<List<FileInfo>> filesBySize = new LongSparseArray<>();
        // Keep scanning from the returned offset until the scanner reports no more files
        for (ScanState state = scanner.queryMediaFiles(context, 0, filesBySize); state.hasMore;
                state = scanner.queryMediaFiles(context, state.lastId, filesBySize)) {
        }
        for (int i = 0; i < filesBySize.size(); i++) {
            // A size held by only one file cannot have a duplicate, so only sizes with more than
            // one file become candidate groups.
            if (filesBySize.valueAt(i).size() > 1) {
                sameSizeGroups.add(new DuplicateGroup(filesBySize.keyAt(i), filesBySize.valueAt(i)));
            }
        }

        long startTime = System.currentTimeMillis();
        List<DuplicateGroup> duplicateGroups = new ArrayList<>();
        int groupCount = sameSizeGroups.size();
        if (groupCount == 0) {
            // In this branch result.groups stays null and the totals keep their default zero.
            ElviFenScanner.LOG.info("No file groups to find duplicate file groups");
        } else {
            // For example, 8 processors allow up to 17 threads; with only 3 groups the count is
            // capped at 3.
            int threadCount = Math.min(groupCount, Runtime.getRuntime().availableProcessors() * 2 + 1);
            new TaskRunner(threadCount, new ParallelScanJob(scanner, groupCount, sameSizeGroups, result, duplicateGroups)).execute();
            // Reverse of DuplicateGroup.compareTo, so the group with the largest file size comes
            // first.
            Collections.sort(duplicateGroups, Collections.reverseOrder());
            result.groups = duplicateGroups;
            ElviFenScanner.LOG.info("Duplicate file total files count and size: " + result.totalFileCount + " : "
                    + TextFormats.formatFileSize(result.totalSize));
            ElviFenScanner.LOG.info("Duplicate file group list size: " + result.groups.size());
            // Elapsed milliseconds divided by 1000 give seconds, e.g. 2500 ms logs 2.5.
            ElviFenScanner.LOG.info("Duplicate file scanner takes "
                    + (System.currentTimeMillis() - startTime) / 1000.0F);
        }
        return result;
    }

    @Override
    public void onProgressUpdate(ProgressUpdate... values) {
        if (this.listener != null) {
            // Only the first update of the batch is forwarded.
            ProgressUpdate update = values[0];
            listener.onReportProgress(update.count, update.size);
        }
    }

    @Override
    public void onResult(DuplicateScanResult result) {
        if (this.listener != null) {
            listener.onFindDuplicateFilesEnd(this.taskId, result);
        }
    }

    public class ProgressUpdate {
        public int count;
        public long size;
        public ProgressUpdate(int count, long size) {
            this.count = count;
            this.size = size;
        }
    }

    public interface FindListener {
        void onFindDuplicateFilesStart(String taskId);
        void onReportProgress(int count, long totalSize);
        void onFindDuplicateFilesEnd(String taskId, DuplicateScanResult dupResult);
    }
}
