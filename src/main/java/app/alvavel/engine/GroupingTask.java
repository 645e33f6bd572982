/*
 * Feeds hash tasks to a TaskRunner and, as each finishes, places its photo into the scanner's
 * groups. nextTask hands out one ComputeHashTask per photo index through an atomic counter.
 * finishTask tries first to join an existing group, then to form a new group from photos that are
 * still ungrouped, and otherwise keeps the photo as ungrouped. After each placement into a group
 * it sends a copy of all groups to the presenter, and after every finished task it reports
 * progress as total and done counts.
 */
package app.alvavel.engine;

import app.core.TaskRunner;
import app.photo.task.FindSimilarPhotosTask;
import app.alvavel.model.PhotoGroup;
import app.alvavel.model.PhotoItem;

import com.jalmetix.boost.alvavel.ui.presenter.AlvaVelMainPresenter;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class GroupingTask implements TaskRunner.TaskSource {
    public final AlvaVelScanner grouper;
    public final List photos;
    /**
     * Next photo index to hand out; atomic so concurrent calls to nextTask get distinct indexes.
     */
    public AtomicInteger nextIndex;
    /**
     * Count of finished tasks, raised once per finishTask call.
     */
    public AtomicInteger doneCount;

    public GroupingTask(AlvaVelScanner scanner, List photos) {
        this.grouper = scanner;
        this.photos = photos;
        nextIndex = new AtomicInteger(0);
        doneCount = new AtomicInteger(0);
    }

    @Override
    public boolean hasMore() {
        return doneCount.get() >= photos.size();
    }

    @Override
    public boolean isCancelled() {
        return ((FindSimilarPhotosTask.ScanCallback) grouper.listener).task.isCancelled();
    }

    @Override
    public void finishTask(TaskRunner.Task task) {
        // done is taken first, so the progress sent at the end already counts this task.
        int done = doneCount.incrementAndGet();
        AlvaVelScanner scanner = grouper;
        PhotoItem photo = ((AlvaVelScanner.ComputeHashTask) task).photo;
        boolean handled = false;
        // Add the photo to the first existing group that has a similar photo
        for (PhotoGroup group : scanner.groups) {
            // One similar member is enough; members are tried in the group's sorted order.
            for (PhotoItem next : group.photos) {
                if (!scanner.isSimilar(next, photo)) {
                    continue;
                }
                // Sharpness is scheduled only for photos that land in a group, and not at all once
                // the executor is shut down, leaving clarity unset.
                if (!scanner.executor.isShutdown())
                    scanner.executor.execute(scanner.new SharpnessTask(photo));
                group.photos.add(photo);
                // Re-sorted after each add by PhotoItem's natural order, reversed.
                Collections.sort(group.photos, Collections.reverseOrder());
                scanner.totalSize += photo.size;
                handled = true;
                break;
            }
            if (handled) {
                break;
            }
        }
        // Otherwise build a new group from the ungrouped photos similar to it
        if (!handled) {
            PhotoGroup newGroup = null;
            // Every ungrouped photo similar to the new one moves from scanner.photos into the new
            // group; removing through the iterator keeps the loop valid.
            for (Iterator<PhotoItem> it = scanner.photos.iterator(); it.hasNext(); ) {
                PhotoItem candidate = it.next();
                if (scanner.isSimilar(candidate, photo)) {
                    if (newGroup == null) {
                        newGroup = new PhotoGroup(UUID.randomUUID().toString());
                    }
                    if (!scanner.executor.isShutdown())
                        scanner.executor.execute(scanner.new SharpnessTask(candidate));
                    newGroup.photos.add(candidate);
                    scanner.totalSize += candidate.size;
                    it.remove();
                }
            }
            if (newGroup != null) {
                if (!scanner.executor.isShutdown())
                    scanner.executor.execute(scanner.new SharpnessTask(photo));
                newGroup.photos.add(photo);
                scanner.totalSize += photo.size;
                Collections.sort(newGroup.photos, Collections.reverseOrder());
                // Inserted at the front, then the whole list is re-sorted by PhotoGroup's natural
                // order, reversed.
                scanner.groups.add(0, newGroup);
                Collections.sort(scanner.groups, Collections.reverseOrder());
                handled = true;
            }
        }
        // A photo similar to nothing waits in scanner.photos so a later photo can form a group
        // with it.
        if (!handled) {
            scanner.photos.add(photo);
        }
        if (handled) {
            AlvaVelScanner.ScanListener listener = scanner.listener;
            // Sends the result of PhotoGroup.copyGroups rather than the live list, which this
            // method keeps changing.
            List<PhotoGroup> list = PhotoGroup.copyGroups(scanner.groups);
            FindSimilarPhotosTask.FindListener findListener = ((FindSimilarPhotosTask.ScanCallback) listener).task.listener;
            if (findListener != null) {
                AlvaVelMainPresenter.ResultListener resultListener = (AlvaVelMainPresenter.ResultListener) findListener;
                AlvaVelMainPresenter.ScanUpdate update = resultListener.presenter.new ScanUpdate();
                update.sharpnessUpdate = false;
                update.groups = list;
                resultListener.presenter.scanUpdateEmitter.emit(update);
            }
        }
        AlvaVelScanner.ScanListener listener = grouper.listener;
        int total = photos.size();
        // Progress goes out as {total, done}, for example {200, 37} after the 37th of 200 photos
        // finishes.
        FindSimilarPhotosTask.dispatchProgress(((FindSimilarPhotosTask.ScanCallback) listener).task, new Integer[]{total, done});
    }

    @Override
    public TaskRunner.Task nextTask() {
        // getAndIncrement keeps handing out larger indexes past the end, and each such call
        // returns null.
        int index = nextIndex.getAndIncrement();
        if (index < photos.size()) {
            return grouper.new ComputeHashTask((PhotoItem) photos.get(index));
        }
        return null;
    }
}
