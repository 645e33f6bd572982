/*
 * Deletes a set of files on a worker and returns a pruned copy of the duplicate groups for
 * display. doWork first copies each group's file list and selection into resultGroups, then
 * removes each deleted file from that copy and drops groups left with under two files. The
 * listener gets onCleanStart with the task id from onPrepare, and gets resultGroups from onResult.
 */
package app.duplicatefiles.task;

import android.text.TextUtils;

import app.duplicatefiles.model.DuplicateGroup;
import app.core.Logger;
import app.task.ManagedAsyncTask;

import com.jalmetix.boost.elvifen.model.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DeleteFilesTask extends ManagedAsyncTask<Void, Void, Void> {

    public static final Logger LOG = Logger.create(DeleteFilesTask.class);

    /**
     * Optional; when null the start and end notifications are skipped.
     */
    public DeleteListener listener;
    public List<DuplicateGroup> groups;
    public Set<FileInfo> filesToDelete;
    public List<DuplicateGroup> resultGroups;

    public DeleteFilesTask(List<DuplicateGroup> groups, Set<FileInfo> filesToDelete) {
        this.groups = groups;
        this.filesToDelete = filesToDelete;
    }

    @Override
    public void onPrepare() {
        if (this.listener != null) {
            listener.onCleanStart(this.taskId);
        }
    }

    @Override
    public Void doWork(Void... unused) {
        // Copy the group lists and selections; the FileInfo objects are shared
        List<DuplicateGroup> dest = new ArrayList<>(groups.size());
        for (DuplicateGroup g : groups) {
            DuplicateGroup groupCopy = new DuplicateGroup(g.size, new ArrayList<>(g.files));
            for (FileInfo f : g.selectedFiles) {
                groupCopy.selectedFiles.add(f);
            }
            dest.add(groupCopy);
        }
        // Later edits touch only these copied lists and sets, so the caller's group lists and
        // selections are left as they were.
        this.resultGroups = dest;

        // With a null or empty set, resultGroups is the unpruned copy, and even groups already
        // holding under two files are kept.
        if (filesToDelete != null && !filesToDelete.isEmpty()) {
            for (FileInfo f : filesToDelete) {
                String filePath = f.filePath;
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }

                File file = new File(filePath);
                // Missing paths and entries that are not regular files, such as directories, are
                // skipped without being logged.
                if (!file.exists() || !file.isFile()) {
                    continue;
                }

                try {
                    boolean deleted = file.delete();
                    LOG.info("File " + file.getName() + " is deleted " + deleted);
                    // Files that delete() failed to remove stay in their groups. Only the first
                    // group holding f is updated.
                    if (!deleted) {
                        continue;
                    }
                    for (DuplicateGroup group : resultGroups) {
                        boolean removed = group.files.remove(f);
                        if (removed) {
                            group.selectedFiles.remove(f);
                            break;
                        }
                    }
                } catch (Exception e) {
                    // An exception for one file is logged and the loop moves on to the next file.
                    LOG.error(e);
                }
            }

            // Drop groups that no longer hold at least two files
            Iterator<DuplicateGroup> iterator = resultGroups.iterator();
            while (iterator.hasNext()) {
                DuplicateGroup group = iterator.next();
                // For example, a group of three from which two files were deleted keeps one file
                // and is removed here.
                if (group.files.size() < 2) {
                    iterator.remove();
                }
            }
        }
        return null;
    }

    @Override
    public void onResult(Void result) {
        if (this.listener != null) {
            listener.onDeleteEnd(this.taskId, resultGroups);
        }
    }

    public interface DeleteListener {
        void onCleanStart(String taskId);
        void onDeleteEnd(String taskId, List<DuplicateGroup> resultGroups);
    }
}
