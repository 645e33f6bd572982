/*
 * Finds duplicate files in two stages. queryMediaFiles pages through the MediaStore files table
 * and buckets existing files by byte size into a caller-owned map; findDuplicateGroups then hashes
 * one bucket's files and keeps hash buckets holding more than one file. ScanTask wraps the second
 * stage so a TaskRunner can run buckets in parallel.
 */
package app.elvifen.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.LongSparseArray;

import app.core.Logger;
import app.core.TaskRunner;
import app.core.util.ConfigReader;
import app.duplicatefiles.model.DuplicateGroup;
import app.duplicatefiles.task.FindDuplicatesTask.ScanCallbackImpl;
import app.util.MediaFileUtils;
import app.util.ScanState;
import com.jalmetix.boost.elvifen.model.FileInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ElviFenScanner {
    public static final Logger LOG = Logger.forClass(ElviFenScanner.class);

    /**
     * Content URI of MediaStore's Files collection on the external volume, queried by
     * queryMediaFiles.
     */
    public static final Uri MEDIA_FILES_URI = MediaStore.Files.getContentUri("external");

    public Context context;
    /**
     * Set by the caller before scanning; queryMediaFiles casts it to ScanCallbackImpl to read the
     * cancel flag, so a null or other implementation makes that query fail into its catch.
     */
    public ScanCallback callback;

    public ElviFenScanner(Context context) {
        this.context = context;
    }

    public interface ScanCallback {
        void onReportProgress(int count, long totalSize);
    }

    /**
     * One unit of work for TaskRunner: execute stores in groups the duplicate groups found among
     * files, for the job that scheduled it to collect.
     */
    public class ScanTask extends TaskRunner.Task {

        public List<FileInfo> files;
        public List<DuplicateGroup> groups;

        public ScanTask(List<FileInfo> files) {
            this.files = files;
        }

        @Override
        public void execute() {
            groups = findDuplicateGroups(ElviFenScanner.this, files);
        }
    }

    public static List findDuplicateGroups(ElviFenScanner scanner, List<FileInfo> files) {
        // Sorts the caller's list in place by FileInfo's natural order before hashing.
        Collections.sort(files);
        List<DuplicateGroup> duplicates = new ArrayList<>();
        HashMap<String, List<FileInfo>> migrationHashMap = new HashMap<>();
        for (FileInfo info : files) {
            File file = new File(info.filePath);
            // Files deleted since the query, and directories, are skipped and never grouped.
            if (!file.exists() || file.isDirectory()) {
                continue;
            }

            String hashString;
            // The cutoff is 20 * 1024 * 1024 = 20971520 bytes; larger files take the sampled path,
            // and any exception there falls back to hashing the whole file.
            if (file.length() > (20 * 1024 * 1024)) {
                // Large files are hashed from bytes sampled at the start, end and middle
                RandomAccessFile f = null;
                try {
                    f = new RandomAccessFile(file, "r");
                    byte[] signArrayPart = new byte[30];
                    f.read(signArrayPart, 0, 10);
                    f.seek(file.length() - 10);
                    f.read(signArrayPart, 10, 20);
                    f.seek((file.length() / 2) - 5);
                    f.read(signArrayPart, 20, 30);
                    hashString = ConfigReader.partialHash(signArrayPart);
                } catch (Exception e) {
                    LOG.error(e);
                    hashString = ConfigReader.fileHash(file);
                } finally {
                    if (f != null) {
                        try {
                            f.close();
                        } catch (IOException e) {
                            LOG.error(e);
                        }
                    }
                }
            } else {
                hashString = ConfigReader.fileHash(file);
            }

            if (migrationHashMap.get(hashString) == null) {
                List<FileInfo> fileInfoList = new ArrayList<>();
                fileInfoList.add(info);
                migrationHashMap.put(hashString, fileInfoList);
            } else {
                List<FileInfo> list = migrationHashMap.get(hashString);
                list.add(info);
            }
        }

        for (List<FileInfo> boundToBeDuplicates : migrationHashMap.values()) {
            // Only buckets with two or more files become groups, sized from the first file's
            // fileSize; iteration follows HashMap order, so group order is not defined.
            if (boundToBeDuplicates != null && boundToBeDuplicates.size() > 1) {
                duplicates.add(new DuplicateGroup(boundToBeDuplicates.get(0).fileSize, boundToBeDuplicates));
            }
        }

        return duplicates;
    }

    public final ScanState queryMediaFiles(Context context, final int desireCount, final LongSparseArray<List<FileInfo>> fileInfoMap) {

        String[] FILE_PROJECTION = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.MIME_TYPE};
        ScanState state = new ScanState();
        // desireCount acts as the last _id already seen: only rows with a larger _id and a
        // positive size come back, ordered by _id, with LIMIT 500 appended to the sort clause so
        // each call reads one page.
        String selection = MediaStore.Files.FileColumns.SIZE + " > 0 AND " + MediaStore.Files.FileColumns._ID + " > " + desireCount;
        String order = "_id LIMIT 500";

        try (Cursor cursor = MediaFileUtils.queryPage(context, MEDIA_FILES_URI, FILE_PROJECTION, selection, null, order)){
            if (cursor != null && cursor.moveToFirst()) {
                // Set as soon as the page has a row, so an empty page is the only case that leaves
                // it false.
                state.hasMore = true;
                int idIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                int pathIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                int sizeIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                int createdIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
                int nameIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
                int mimeIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
                do {
                    ScanCallbackImpl impl = (ScanCallbackImpl)callback;
                    // Checked before each row, so a cancel stops the page early with lastId at the
                    // last row handled.
                    if (impl.task.isCancelled()) {
                        break;
                    }

                    // Recorded before the path checks so skipped rows still advance the paging
                    // position for the next call.
                    state.lastId = cursor.getInt(idIdx);
                    String path = cursor.getString(pathIdx);
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }

                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }

                    String displayName = cursor.getString(nameIdx);
                    long created = cursor.getLong(createdIdx);
                    long bytes = cursor.getLong(sizeIdx);
                    String type = cursor.getString(mimeIdx);
                    // DATE_ADDED is in seconds; multiplying by 1000 gives milliseconds, e.g. 1500
                    // s becomes 1500000 ms.
                    created *= 1000;
                    FileInfo info = new FileInfo(path, displayName, bytes, created, type);
                    // Files are keyed by exact byte size, since only files of equal size can
                    // match; each key maps to a list that grows across pages.
                    if (fileInfoMap.get(bytes) != null) {
                        List<FileInfo> list = fileInfoMap.get(bytes);
                        if (list != null) {
                            list.add(info);
                        } else {
                            list = new ArrayList<>();
                            list.add(info);
                            fileInfoMap.put(bytes, list);
                        }
                    } else {
                        List<FileInfo> list = new ArrayList<>();
                        list.add(info);
                        fileInfoMap.put(bytes, list);
                    }
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure, including a bad cast of callback, is logged and the partly filled state
            // is returned.
            LOG.error("Find file failed", e);
        }

        return state;
    }
}
