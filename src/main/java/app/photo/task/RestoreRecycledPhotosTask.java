/*
 * Moves recycled photos from the bin back to their source paths on a worker thread and counts how
 * many are restored and how many fail. Each bin file is found by the uuid stored for the photo.
 * After a successful move, or when the bin file is missing, the photo's record is deleted.
 * Restored paths are handed to the media scanner in batches of 100. The listener gets the count,
 * progress and final tallies.
 */
package app.photo.task;

import android.annotation.SuppressLint;
import android.content.Context;

import app.util.CommonUtils;
import app.util.MediaFileUtils;
import app.util.RecycleBinDirs;
import app.alvavel.engine.RecycledPhotoRemover;
import app.alvavel.model.RecycledPhotoInfo;
import app.task.ManagedAsyncTask;
import common.text.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("WeakerAccess")
public class RestoreRecycledPhotosTask extends ManagedAsyncTask {

    public Set<RecycledPhotoInfo> photos;
    public RecycledPhotoRemover recycleBinManager;
    public int restoredCount = 0;
    public int failedCount = 0;
    public RestoreListener listener;

    @SuppressLint("StaticFieldLeak")
    public Context appContext;

    public interface RestoreListener {
        // UI Thread
        void onPrepare(String taskId, int photoCount);

        // UI Thread
        void onProgress(int totalCount, int currentCount);

        // UI Thread
        void onFinish(int restoredCount, int failedCount);
    }

    public RestoreRecycledPhotosTask(Context context, Set<RecycledPhotoInfo> photos) {
        this.photos = photos;
        recycleBinManager = new RecycledPhotoRemover(context);
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void onPrepare() {
        if (listener != null) {
            listener.onPrepare(taskId, photos.size());
        }
    }

    @Override
    public Object doWork(Object[] params) {
        if (!CommonUtils.isEmptyCollection(photos)) {
            // The capacity matches the flush threshold of 100 below.
            List<String> restoredPaths = new ArrayList<>(100);
            for (RecycledPhotoInfo photo : photos) {
                // restore: move the file back and drop its record
                RecycledPhotoRemover remover = recycleBinManager;
                // The file was named by its uuid when it was recycled, so it is looked up by that
                // uuid.
                File file = RecycleBinDirs.getAlvaVelFile(remover.context, photo.uuid);
                boolean restoreSuccess;
                if (file.exists()) {
                    // If the move fails, the record is left untouched and the photo counts as
                    // failed.
                    if (file.renameTo(new File(photo.sourcePath))) {
                        RecycledPhotoRemover.logger.debug(StringUtils.newBuilder("Succeed to restore recycled photo, sourcePath: ")
                                .append(photo.sourcePath).toString());
                        remover.deleteRecycledRecord(photo);
                        restoreSuccess = true;
                    } else {
                        StringUtils.logAppendedMessage(StringUtils.newBuilder("Fail to restore recycled photo, ")
                                .append(file.getAbsolutePath()).append(" -> "), photo.sourcePath, RecycledPhotoRemover.logger);
                        restoreSuccess = false;
                    }
                } else {
                    RecycledPhotoRemover.logger.error(StringUtils.newBuilder("Photo file do not exist, path: ")
                            .append(file.getAbsolutePath()).append(", uuid: ").append(photo.uuid).toString());
                    // With no bin file left there is nothing to restore, so the record is dropped
                    // and the photo still counts as a failure.
                    remover.deleteRecycledRecord(photo);
                    restoreSuccess = false;
                }

                if (restoreSuccess) {
                    restoredCount++;
                    restoredPaths.add(photo.sourcePath);

                    // notice system media scan
                    if (restoredPaths.size() >= 100) {
                        MediaFileUtils.scanFiles(appContext, restoredPaths.toArray(new String[0]));
                        restoredPaths.clear();
                    }
                } else {
                    failedCount++;
                }

                // update progress, publish to onProgressUpdate
                publishProgress(restoredCount + failedCount);
            }

            // notice system media scan
            if (!restoredPaths.isEmpty()) {
                MediaFileUtils.scanFiles(appContext, restoredPaths.toArray(new String[0]));
                restoredPaths.clear();
            }
        }

        return null;
    }

    @Override
    public void onProgressUpdate(Object values[]) {
        if (listener != null) {
            // The total is the set size, so processed counts run from 1 up to photos.size().
            listener.onProgress(photos.size(), (int) values[0]);
        }
    }

    @Override
    public void onResult(Object result) {
        if (listener != null) {
            // restoredCount + failedCount equals the number of photos handled, or 0 for a null or
            // empty set.
            listener.onFinish(restoredCount, failedCount);
        }
    }

}
