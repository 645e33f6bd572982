/*
 * Runs in the background to walk the external storage root and delete every folder that holds no
 * files at any depth, then reports how many it found. Before the walk, onPrepare gives the
 * callback the task id. After the walk, onResult passes deletedCount, which doWork resets so a
 * rerun starts from zero.
 */
package app.mireria.appname;

import android.os.Environment;

import app.core.Logger;
import app.task.ManagedAsyncTask;

import java.io.File;

public class EmptyFolderScanTask extends ManagedAsyncTask<Void, Void, Void> {
    public static final Logger log = Logger.getLogger(EmptyFolderScanTask.class);

    public int deletedCount = 0;
    public EmptyFolderCallback callback;

    @Override
    public void onResult(Void result) {
        if (callback != null) {
            callback.onResult(deletedCount);
        }
    }

    @Override
    public void onPrepare() {
        if (callback != null) {
            callback.onScan(taskId);
        }
    }

    @Override
    public Void doWork(Void... voids) {
        deletedCount = 0;
        File root = Environment.getExternalStorageDirectory();
        deleteEmptyFolders(root);
        return null;
    }

    /**
     * Returns true only when dir has no files at any depth; an unreadable subfolder also makes its
     * parent non-empty. Children are handled before the parent, so nested empty folders go first
     * and the parent's own delete can succeed. Example: in a/b/ with b empty, b is deleted, then a
     * is deleted. The starting folder itself is deleted if it turns out empty.
     */
    public final boolean deleteEmptyFolders(File dir) {
        boolean emptyRet = true;
        File children[] = dir.listFiles();
        // Unreadable folders are treated as not empty.
        if (children == null) {
            return false;
        }
        for (File child : children) {
            if (child.isFile()) {
                emptyRet = false;
            } else {
                if (!deleteEmptyFolders(child)) {
                    emptyRet = false;
                }
            }
        }
        // empty folder
        if (emptyRet) {
            // Counts each folder judged empty, whether or not the delete below succeeds.
            deletedCount++;
            log.verbose("Empty folder: " + dir.getAbsolutePath());
            if (!dir.delete()) {
                log.debug("Fail to delete file, " + dir.getAbsolutePath());
            }
        }
        return emptyRet;
    }

    public interface EmptyFolderCallback {
        void onResult(int deleted);

        void onScan(String taskId);
    }
}
