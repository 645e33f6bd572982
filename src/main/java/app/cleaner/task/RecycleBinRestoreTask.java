/*
 * Moves recycled files back to their original paths on a background task and reports progress to
 * the recycle bin screen. doWork walks the item set and renames each stored copy, found by uuid,
 * back to its sourcePath. It then drops the item's database record and tallies successes and
 * failures in fields that onResult reads afterwards. Restored paths go to the media scanner in
 * batches of 100, with a final partial batch after the loop. The callback must be the recycle bin
 * presenter's RestoreListener, or the casts in the hooks throw.
 */
package app.cleaner.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jalmetix.boost.whatsappcleaner.ui.presenter.FileRecycleBinPresenter;

import app.task.ManagedAsyncTask;
import app.util.CommonUtils;
import app.util.MediaFileUtils;
import app.util.RecycleBinDirs;
import app.cleaner.data.RecycleBinDeleter;
import app.whatsapp.model.RecycleBinItem;
import app.cleaner.view.RecycleBinView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RecycleBinRestoreTask extends ManagedAsyncTask {
    @SuppressLint("StaticFieldLeak")
    public Context appContext;
    public Set<RecycleBinItem> items;
    public RecycleBinDeleter recycleBin;
    public RestoreCallback callback;


    /**
     * Written only in doWork and read in onResult. Their sum is the progress value published after
     * each item.
     */
    public int successCount = 0;
    public int failCount = 0;
    public interface RestoreCallback {
    }

    public RecycleBinRestoreTask(Context context, Set<RecycleBinItem> items) {
        this.items = items;
        recycleBin = new RecycleBinDeleter(context);
        appContext = context.getApplicationContext();
    }

    @Override
    public void onResult(Object result) {
        if (callback != null) {
            int successCount = this.successCount;
            int failCount = this.failCount;
            FileRecycleBinPresenter.RestoreListener call = (FileRecycleBinPresenter.RestoreListener) callback;
            RecycleBinView view = (RecycleBinView) call.presenter.view;
            if (view != null) {
                view.showRestoreProgress(successCount, failCount);
                // The selection is cleared only when a view is attached.
                call.presenter.clearSelection();
            }
        }
    }

    @Override
    public void onPrepare() {
        if (callback != null) {
            String message = taskId;
            int size = items.size();
            FileRecycleBinPresenter.RestoreListener call = (FileRecycleBinPresenter.RestoreListener) callback;
            RecycleBinView view = (RecycleBinView) call.presenter.view;
            if (view != null) {
                // Shows the task id together with the number of items to restore.
                view.showRestoringFile(message,size);
            }
        }
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        if (callback != null) {
            int size = items.size();
            // values[0] is the count of items processed so far, successes plus failures, published
            // once per item.
            int progress = (Integer) values[0];
            FileRecycleBinPresenter.RestoreListener call = (FileRecycleBinPresenter.RestoreListener) callback;
            RecycleBinView view = (RecycleBinView) call.presenter.view;
            if (view != null) {
                view.updateRestoreProgress(size, progress);
            }
        }
    }

    @Override
    public Object doWork(Object[] params) {
        // An empty set, as judged by isEmptyCollection, skips all work and leaves both counts at
        // zero.
        if (!CommonUtils.isEmptyCollection(items)) {
            List<String> restoredPaths = new ArrayList<>(100);
            for (RecycleBinItem item : items) {
                // Move the recycled file back to its original path
                File file = RecycleBinDirs.getWhatsappFile(recycleBin.context, item.uuid);
                boolean restored;
                // A missing stored copy still has its record removed, so it leaves the bin, but it
                // counts as a failure.
                if (file.exists()) {
                    // When renameTo returns false, both the record and the stored copy stay in
                    // place.
                    if (file.renameTo(new File(item.sourcePath))) {
                        RecycleBinDeleter.LOG.debug("Succeed to restore recycled photo, sourcePath: " + item.sourcePath);
                        recycleBin.deleteRecord(item);
                        restored = true;
                    } else {
                        RecycleBinDeleter.LOG.error("Fail to restore recycled photo, " + file.getAbsolutePath()
                                + " -> " + item.sourcePath);
                        restored = false;
                    }
                } else {
                    RecycleBinDeleter.LOG.warn("Photo file do not exist, path: " + file.getAbsolutePath()
                            + ", uuid: " + item.uuid);
                    recycleBin.deleteRecord(item);
                    restored = false;
                }
                if (restored) {
                    successCount += 1;

                    restoredPaths.add(item.sourcePath);
                    // Caps each scanFiles call at 100 paths. For example, 250 restored files give
                    // calls of 100 and 100 here, then 50 after the loop.
                    if (restoredPaths.size() >= 100) {
                        MediaFileUtils.scanFiles(appContext, restoredPaths.toArray(new String[0]));
                        restoredPaths.clear();
                    }
                } else {
                    failCount += 1;
                }
                publishProgress(new Integer[]{successCount + failCount});
            }

            // Scans whatever partial batch is left once the loop ends.
            if (!restoredPaths.isEmpty()) {
                MediaFileUtils.scanFiles(appContext, restoredPaths.toArray(new String[0]));
                restoredPaths.clear();
            }
        }
        // onResult ignores this return value and reads the count fields instead.
        return null;
    }
}
