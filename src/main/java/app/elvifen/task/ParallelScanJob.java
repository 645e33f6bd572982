/*
 * Feeds TaskRunner one ElviFenScanner.ScanTask per size group and gathers their results. nextTask
 * claims indexes through an atomic counter, and finishTask adds each task's duplicate groups to
 * results while adding their file counts and sizes to the shared DuplicateScanResult and
 * publishing progress through the owner's FindDuplicatesTask.
 */
package app.elvifen.task;

import app.core.TaskRunner;
import app.duplicatefiles.model.DuplicateGroup;
import app.duplicatefiles.model.DuplicateScanResult;
import app.duplicatefiles.task.FindDuplicatesTask;
import app.duplicatefiles.task.FindDuplicatesTask.ScanCallbackImpl;
import com.jalmetix.boost.elvifen.model.FileInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ParallelScanJob implements TaskRunner.TaskSource {

    public final ElviFenScanner owner;
    /**
     * Number of groups to hand out; must not exceed groups.size(), as nextTask indexes every value
     * below it.
     */
    public final int groupCount;
    public final List groups;
    public final DuplicateScanResult counter;
    public final List results;
    public AtomicInteger nextIndex;
    public AtomicInteger completedCount;

    public ParallelScanJob(ElviFenScanner scanner, int totalCount, List parts, DuplicateScanResult count, List dest) {
        this.owner = scanner;
        this.groupCount = totalCount;
        this.groups = parts;
        this.counter = count;
        this.results = dest;
        this.nextIndex = new AtomicInteger(0);
        this.completedCount = new AtomicInteger(0);
    }

    @Override
    public boolean hasMore() {
        return completedCount.get() >= groupCount;
    }

    @Override
    public boolean isCancelled() {
        ScanCallbackImpl impl = (ScanCallbackImpl)owner.callback;
        // Uses the same cancel flag as ElviFenScanner.queryMediaFiles, so owner.callback must be a
        // ScanCallbackImpl.
        return impl.task.isCancelled();
    }

    @Override
    public TaskRunner.Task nextTask() {
        // getAndIncrement gives each caller a distinct index even across threads; once the index
        // reaches groupCount every call returns null.
        int index = nextIndex.getAndIncrement();
        if (index < groupCount) {
            DuplicateGroup group = (DuplicateGroup) groups.get(index);
            return owner.new ScanTask(group.files);
        }

        return null;
    }

    @Override
    public void finishTask(TaskRunner.Task task) {
        completedCount.incrementAndGet();
        List<DuplicateGroup> groups = ((ElviFenScanner.ScanTask)task).groups;
        for (DuplicateGroup group : groups) {
            // Totals accumulate across tasks: a group of 3 files of 4096 bytes each adds 3 to
            // totalFileCount and 12288 to totalSize.
            counter.totalFileCount += group.files.size();
            for (FileInfo info : group.files) {
                counter.totalSize += info.fileSize;
            }

            if (owner.callback != null) {
                FindDuplicatesTask duplicatesTask = ((ScanCallbackImpl) owner.callback).task;
                // Progress is published once per group with the running totals, not once per task.
                FindDuplicatesTask.publishScanProgress(duplicatesTask, new FindDuplicatesTask.ProgressUpdate[]{
                        duplicatesTask.new ProgressUpdate(counter.totalFileCount, counter.totalSize)});
            }
        }

        if (!groups.isEmpty()) {
            results.addAll(groups);
        }

        ElviFenScanner.LOG.info(completedCount + " Tasks have done");
    }
}
