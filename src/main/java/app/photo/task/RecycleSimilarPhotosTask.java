/*
 * Moves the selected similar photos into the recycle bin on a worker thread and works out what
 * remains of their groups. For each photo, doWork renames the file into the bin under a random
 * UUID and inserts a photo_recycle_bin row, moving the file back if the insert fails. It batches
 * successful source paths for media scanning, removes the photo from its group and publishes
 * progress. Groups left with fewer than two photos are then dropped, and savedSize is summed over
 * the photos that remain. onResult hands the remaining groups and all counters to the listener.
 */
package app.photo.task;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;

import app.util.MediaFileUtils;
import app.util.RecycleBinDirs;
import app.common.db.DatabaseHolder;
import app.alvavel.engine.RecycledPhotoRemover;
import app.alvavel.model.PhotoGroup;
import app.alvavel.model.PhotoItem;
import app.alvavel.model.RecycledPhotoInfo;
import app.task.ManagedAsyncTask;
import common.text.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

@SuppressWarnings("WeakerAccess")
public class RecycleSimilarPhotosTask extends ManagedAsyncTask {

    public Set<PhotoItem> photos;
    public List<PhotoGroup> groups;
    /**
     * Built only in doWork, so it is null until doWork has run.
     */
    public List<PhotoGroup> remainingGroups;
    public RecycledPhotoRemover recycleBinManager;
    public int successCount = 0;
    public int failedCount = 0;
    public long totalSize;
    public long savedSize = 0;
    public RecycleListener listener;

    @SuppressLint("StaticFieldLeak")
    public Context appContext;

    public interface RecycleListener {
        // UI Thread
        void onPrepare(String taskId, int photoCount);

        // UI Thread
        void onProgress(int totalCount, int currentCount);

        // UI Thread
        void onFinish(List<PhotoGroup> groups, long totalFileSize, long savedSize, int successCount, int failedCount);
    }

    public RecycleSimilarPhotosTask(Context context, List<PhotoGroup> groups, Set<PhotoItem> photos) {
        this.groups = groups;
        // A new HashSet, so later additions or removals in the caller's set do not change which
        // photos are processed.
        this.photos = new HashSet<>(photos);
        recycleBinManager = new RecycledPhotoRemover(context);
        this.appContext = context.getApplicationContext();
        // Null entries are skipped when summing; sizes of 2 MB and 3 MB give a totalSize of 5 MB.
        for (PhotoItem photo : photos) {
            if (photo == null) {
                continue;
            }
            totalSize += photo.size;
        }
    }

    @Override
    public void onPrepare() {
        if (listener != null) {
            listener.onPrepare(taskId, photos.size());
        }
    }

    @Override
    public Object doWork(Object[] objects) {
        // All group edits below go to the list returned by copyGroups, not to groups itself.
        remainingGroups = PhotoGroup.copyGroups(groups);
        List<String> scannedFiles = new ArrayList<>();
        for (PhotoItem photo : photos) {
            // get filepath
            String sourcePath = photo.file.getAbsolutePath();

            // recycle file: move it into the recycle bin and record it in the db
            RecycledPhotoRemover remover = recycleBinManager;
            File file = new File(sourcePath);
            boolean recycleSuccess;
            // A missing file counts as a failure, but the photo is still removed from its group
            // and progress is still published.
            if (!file.exists()) {
                StringUtils.logStringMessage("File does not exist, path: ", sourcePath, RecycledPhotoRemover.logger);
                recycleSuccess = false;
            } else {
                // The same uuid names the bin file and is stored in the row, which is how the
                // restore task finds the file again through getAlvaVelFile.
                String uuid = UUID.randomUUID().toString();
                File recycledFile = new File(RecycleBinDirs.getAlvaVelBinDir(remover.context), uuid);
                // renameTo reports failure by returning false, not by throwing, so that case is
                // logged and counted as failed.
                if (file.renameTo(recycledFile)) {
                    RecycledPhotoInfo recycledPhoto = new RecycledPhotoInfo();
                    recycledPhoto.sourcePath = sourcePath;
                    recycledPhoto.uuid = uuid;
                    recycledPhoto.deletedTime = System.currentTimeMillis();
                    DatabaseHolder dbHolder = remover.dbHelper;
                    ContentValues values = new ContentValues();
                    values.put("source_path", recycledPhoto.sourcePath);
                    values.put("uuid", recycledPhoto.uuid);
                    values.put("deleted_time", recycledPhoto.deletedTime);
                    // insert returns the new row id, or -1 on error, so only a positive id counts
                    // as success.
                    recycleSuccess = dbHolder.openHelper.getWritableDatabase()
                            .insert("photo_recycle_bin", null, values) > 0L;
                    if (!recycleSuccess) {
                        RecycledPhotoRemover.logger.error("Fail to insert record to db, " + recycledPhoto);
                        // Moving the file back keeps a photo from sitting in the bin with no
                        // record; if that move also fails, it is only logged.
                        if (!recycledFile.renameTo(file)) {
                            StringUtils.logFileMessage(recycledFile,
                                    StringUtils.concatBuilder("Fail to move file back, ", sourcePath, " <- "),
                                    RecycledPhotoRemover.logger);
                        }
                    }
                } else {
                    StringUtils.logFileMessage(recycledFile,
                            StringUtils.concatBuilder("Fail to move file, ", sourcePath, " -> "),
                            RecycledPhotoRemover.logger);
                    recycleSuccess = false;
                }
            }

            if (recycleSuccess) {
                successCount++;

                // notice system media scan
                scannedFiles.add(sourcePath);
                // Scans run in batches of 100: 250 successes give scans of 100 and 100 here, then
                // 50 after the loop.
                if (scannedFiles.size() >= 100) {
                    MediaFileUtils.scanFiles(appContext, scannedFiles.toArray(new String[0]));
                    scannedFiles.clear();
                }
            } else {
                failedCount++;
            }

            // remove from its group
            for (PhotoGroup group : remainingGroups) {
                // The photo leaves only the first group that holds it, and its selection is
                // dropped too, whether or not the recycle succeeded.
                if (group.photos.remove(photo)) {
                    // remove from selected
                    group.selectedPhotos.remove(photo);
                    break;
                }
            }

            // notify view to update
            publishProgress(successCount + failedCount);
        }
        if (!scannedFiles.isEmpty()) {
            MediaFileUtils.scanFiles(appContext, scannedFiles.toArray(new String[0]));
            scannedFiles.clear();
        }

        // remove groups with fewer than two photos
        Iterator<PhotoGroup> iterator = remainingGroups.iterator();
        while (iterator.hasNext()) {
            PhotoGroup group = iterator.next();
            // A group of 3 with 2 photos recycled keeps 1 photo and is dropped, as are empty
            // groups.
            if (group.photos.size() < 2) {
                iterator.remove();
            }
        }

        // compute size of the photos left in the groups
        for (PhotoGroup group : remainingGroups) {
            for (PhotoItem photo : group.photos) {
                savedSize += photo.size;
            }
        }

        return null;
    }

    @Override
    public void onProgressUpdate(Object[] objects) {
        if (listener != null) {
            listener.onProgress(photos.size(), (int) objects[0]);
        }
    }

    @Override
    public void onResult(Object result) {
        if (listener != null) {
            // totalSize is the size of the selection summed in the constructor.
            listener.onFinish(remainingGroups, totalSize, savedSize, successCount, failedCount);
        }
    }

}
