/*
 * Moves a set of chosen WhatsApp media files into the recycle bin on a background task, records
 * each move in the file_recycle_bin table, and rebuilds the junk groups without those files. The
 * constructor copies the file set and sums its total size. doWork works on copies of the groups,
 * updates the counters, publishes progress after each file and batches MediaStore rescans.
 * onResult hands the trimmed groups to the presenter's view; the listener must be a
 * WhatsAppCleanerJunkMessagePresenter.CleanCallback for that cast to hold.
 */
package app.cleaner.task;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;

import app.cleaner.data.RecycleBinDeleter;
import app.cleaner.view.JunkScanView;
import app.core.Logger;
import app.task.ManagedAsyncTask;
import app.util.MediaFileUtils;
import app.util.RecycleBinDirs;
import app.whatsapp.model.MediaFile;
import app.whatsapp.model.RecycleBinItem;
import com.jalmetix.boost.whatsappcleaner.model.JunkGroup;
import com.jalmetix.boost.whatsappcleaner.ui.presenter.WhatsAppCleanerJunkMessagePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class CleanJunkTask extends ManagedAsyncTask<Void, Integer, Void> {
    public static final Logger LOG = Logger.getLogger(CleanJunkTask.class);

    /**
     * The groups as passed in; doWork reads them but edits only its copies in cleanedGroups.
     */
    public List<JunkGroup> groups;

    public Set<MediaFile> files;

    public Listener listener;

    @SuppressLint("StaticFieldLeak")
    public Context context;

    /**
     * Updated once per file in doWork; the sum of the two counters is the progress value published
     * after each file.
     */
    public int cleanedCount = 0;
    public int failedCount = 0;
    public long totalSize;
    /**
     * Set at the end of doWork to the summed size of the items still left in cleanedGroups.
     */
    public long cleanedSize = 0;
    public RecycleBinDeleter deleter;

    public List<JunkGroup> cleanedGroups;

    public CleanJunkTask(Context context, List<JunkGroup> groups, Set<MediaFile> files) {
        this.groups = groups;
        // A private copy, so later changes to the caller's set do not change which files are moved
        // or the total used in progress logging.
        this.files = new HashSet<>(files);
        this.deleter = new RecycleBinDeleter(context);
        this.context = context.getApplicationContext();

        // Sums sizes over the caller's set and skips null entries; for example, files of 30 and 70
        // bytes give a totalSize of 100.
        for (MediaFile mediaFile : files) {
            if (mediaFile == null) {
                continue;
            }
            totalSize += mediaFile.size;
        }
    }

    public interface Listener {
    }

    @Override
    public void onPrepare() {
        if (listener != null) {
            WhatsAppCleanerJunkMessagePresenter.LOGGER.info("==> onCleanStart");
        }
    }

    @Override
    public Void doWork(Void... params) {

        // Copy the groups so that cleaned files can be removed from the copies
        List<JunkGroup> copiedGroups = new ArrayList<>(groups.size());
        // Each copy gets its own item and selection lists, so removing moved files below never
        // touches the caller's groups.
        for (JunkGroup group : groups) {
            JunkGroup copiedGroup = new JunkGroup(group.title, new ArrayList<>(group.items));
            copiedGroup.selectedItems.addAll(group.selectedItems);
            copiedGroups.add(copiedGroup);
        }
        cleanedGroups = copiedGroups;
        LOG.info("Size: " + cleanedGroups.size());

        List<String> updateMediaStorePaths = new ArrayList<>();
        for (MediaFile mediaFile : files) {
            boolean cleanSucceed;
            final String path = mediaFile.path;
            int type = mediaFile.type;

            // Move the file into the recycle bin and record it in the database
            File file = new File(path);
            if (!file.exists()) {
                RecycleBinDeleter.LOG.error("File does not exist, path: " + path);
                cleanSucceed = false;
            } else {
                String uuid = UUID.randomUUID().toString();
                // The file is renamed to a random uuid inside the bin directory, and that uuid is
                // stored in the record so the file can be found again later.
                File recycledFile = new File(RecycleBinDirs.getWhatsappBinDir(deleter.context), uuid);
                // renameTo returns false when the move fails; the file then counts as failed and
                // stays where it was.
                if (file.renameTo(recycledFile)) {
                    RecycleBinItem record = new RecycleBinItem();
                    record.sourcePath = path;
                    record.uuid = uuid;
                    record.deletedTime = System.currentTimeMillis();
                    record.type = type;
                    ContentValues values = new ContentValues();
                    values.put("source_path", record.sourcePath);
                    values.put("uuid", record.uuid);
                    values.put("deleted_time", Long.valueOf(record.deletedTime));
                    values.put("type", Integer.valueOf(record.type));
                    cleanSucceed = deleter.database.dbHelper.getWritableDatabase()
                            .insert("file_recycle_bin", null, values) > 0L;
                    // If the row cannot be stored, the file is renamed back to its source path so
                    // that no file sits in the bin without a record; a failed move back is only
                    // logged.
                    if (!cleanSucceed) {
                        RecycleBinDeleter.LOG.error("Fail to insert record to db, " + record);
                        if (!recycledFile.renameTo(file)) {
                            RecycleBinDeleter.LOG.error("Fail to move file back, " + path + " <- " + recycledFile);
                        }
                    }
                } else {
                    RecycleBinDeleter.LOG.error("Fail to move file, " + path + " -> " + recycledFile);
                    cleanSucceed = false;
                }
            }

            if (cleanSucceed) {
                cleanedCount++;
                updateMediaStorePaths.add(path);
                // MediaStore is rescanned in batches of 100 paths; for example, 250 moved files
                // trigger scans here at 100 and 200, and the last 50 are scanned after the loop.
                if (updateMediaStorePaths.size() >= 100) {
                    MediaFileUtils.scanFiles(context, updateMediaStorePaths.toArray(new String[0]));
                    updateMediaStorePaths.clear();
                }
            } else {
                failedCount++;
            }

            // Remove item from list
            for (JunkGroup group : cleanedGroups) {
                if (group.items.remove(mediaFile)) {
                    group.selectedItems.remove(mediaFile);
                    break;
                }
            }

            publishProgress(cleanedCount + failedCount);
        }

        if (!updateMediaStorePaths.isEmpty()) {
            MediaFileUtils.scanFiles(context, updateMediaStorePaths.toArray(new String[0]));
            updateMediaStorePaths.clear();
        }

        // Remove empty groups
        Iterator<JunkGroup> iterator = cleanedGroups.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().items.size() < 1) {
                iterator.remove();
            }
        }

        // cleanedSize sums the items still present after removal, not the ones that were moved.
        for (JunkGroup group : cleanedGroups) {
            for (MediaFile mediaFile : group.items) {
                cleanedSize += mediaFile.size;
            }
        }

        return null;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        // Only logs progress; no listener method is called here.
        if (listener != null) {
            int totalCount = files.size();
            int processedCount = values[0];
            WhatsAppCleanerJunkMessagePresenter.LOGGER.info("==> onCleanProgressUpdated: total, " + totalCount
                    + ", processed: " + processedCount);
        }
    }

    @Override
    public void onResult(Void unused) {
        if (listener != null) {
            WhatsAppCleanerJunkMessagePresenter.CleanCallback callback
                    = (WhatsAppCleanerJunkMessagePresenter.CleanCallback) listener;
            WhatsAppCleanerJunkMessagePresenter.LOGGER.info("==> onCleanComplete, group size: " + cleanedGroups.size());
            // Shows the trimmed groups together with totalSize, the size of all requested files,
            // and does so only while the presenter still has a view.
            JunkScanView view = (JunkScanView) callback.presenter.view;
            if (view != null) {
                view.showScanResult(cleanedGroups, totalSize);
            }
        }
    }
}
