/*
 * Scans the MediaStore files table for entries whose path has a given prefix and suffix and whose
 * size is above zero. It pages by _id in blocks of 500 and reports each entry whose file still
 * exists as a PathSize, until the table is exhausted or the callback is cancelled.
 * forEachObsoleteApk drives the loop, passing ScanState from one page to the next, and queryPage
 * hides the query difference between Android versions. Other helpers collect thumbnail paths, copy
 * a file into the video collection and request a media scan.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.core.Logger;
import app.mireria.model.PathSize;
import app.mireria.scan.ResultCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

public class MediaFileUtils {
    public static final Uri EXTERNAL_FILES_URI;
    public static final Logger LOG;
    
    static {
        LOG = Logger.forClass(MediaFileUtils.class);
        // The "external" Files URI covers every media type on the primary external volume, not
        // only images or videos.
        EXTERNAL_FILES_URI = MediaStore.Files.getContentUri("external");
    }
    
    public MediaFileUtils() {
    }
    
    /**
     * Reads one page and returns its ScanState. lastId holds the _id of the last row read, and
     * hasMore is true whenever the page had any rows. An exception is logged and the state reached
     * so far is returned, so a failing page ends the scan as if it were empty only when it failed
     * before any row was read.
     */
    public static ScanState findObsoleteApks(final Context context, final String prefix, final String suffix, final Uri uri, final int lastId, final ResultCallback callback) {
        final String[] projection = { "_id", "_data", "_size" };
        final ScanState scanState = new ScanState();
        // Example: prefix "/storage/x/" and suffix ".apk" give the pattern "/storage/x/%.apk". Any
        // % or _ inside prefix or suffix also acts as a LIKE wildcard. The try-with-resources
        // closes the cursor on every exit.
        try (Cursor query = queryPage(context, uri, projection, "_size > 0 AND _id > ? AND _data Like ? ",
                new String[]{String.valueOf(lastId), prefix + "%" + suffix },"_id LIMIT 500")) {
            // A page with no rows leaves hasMore false, which is what stops forEachObsoleteApk.
            if (query != null && query.moveToFirst()) {
                scanState.hasMore = true;
                final int idIndex = query.getColumnIndex("_id");
                final int dataIndex = query.getColumnIndex("_data");
                final int sizeIndex = query.getColumnIndex("_size");
                do {
                    // lastId advances on every row, including rows whose file is gone, so the next
                    // page starts after them and never fetches them again.
                    scanState.lastId = query.getInt(idIndex);
                    final String path = query.getString(dataIndex);
                    // Rows whose path no longer exists on disk are skipped without calling the
                    // callback.
                    if (new File(path).exists()) {
                        final long size = query.getLong(sizeIndex);
                        callback.onResult(new PathSize(path, size));
                    }
                } while (query.moveToNext() && !callback.isCancelled());
            }
        }
        catch (Exception exception) {
            LOG.error("Find obsolete apk failed", exception);
        }
        return scanState;
    }
    
    /**
     * Queries one page of at most 500 rows in _id order. From Android 11 the media provider rejects
     * a LIMIT inside the sort order, so the selection, order and limit go in the query arguments
     * there; earlier versions take sortOrder, which carries the LIMIT.
     */
    public static Cursor queryPage(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle args = new Bundle();
            args.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
            args.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
            // The order here is always _ID, and the caller's sortOrder is not used on this path.
            args.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.Files.FileColumns._ID);
            // 500 here matches the LIMIT 500 that findObsoleteApks puts in its sortOrder for older
            // versions, so pages are the same size either way.
            args.putInt(ContentResolver.QUERY_ARG_LIMIT, 500);
            return context.getContentResolver().query(uri, projection, args, null);
        }
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }
    
    public static void forEachObsoleteApk(final Context context, final String prefix, final String suffix, final ResultCallback callback) {
    	// Starting from id 0 admits every positive _id. Example: if pages end at ids 812 and 1530,
    	// the next calls ask for _id > 812 and then _id > 1530, and the empty page that follows
    	// ends the loop.
    	ScanState scanState = findObsoleteApks(context.getApplicationContext(), prefix, suffix, MediaFileUtils.EXTERNAL_FILES_URI, 0, callback);
        // Cancellation stops the loop even when hasMore is still true, because findObsoleteApks
        // leaves its row loop as soon as the callback reports cancelled.
        while (scanState.hasMore && !callback.isCancelled()) {
            scanState = findObsoleteApks(context, prefix, suffix, MediaFileUtils.EXTERNAL_FILES_URI, scanState.lastId, callback);
        }
    }
    
    /**
     * Collects the _data value of every row in the external thumbnails table. The set merges
     * duplicate paths. On an exception, the paths gathered up to then are returned.
     */
    public static Set<String> getThumbnailPaths(final Context context) {
        final HashSet<String> set = new HashSet<>();
        final Context applicationContext = context.getApplicationContext();
        final String[] projection = { "_data" };
        try (Cursor query = applicationContext.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            if (query != null && query.moveToFirst()) {
                final int columnIndex = query.getColumnIndex("_data");
                do {
                    final String path = query.getString(columnIndex);
                    set.add(path);
                    final Logger rootLogger = MediaFileUtils.LOG;
                    final StringBuilder builder = new StringBuilder();
                    builder.append("Thumbnail path: ");
                    builder.append(path);
                    // Every thumbnail row adds one debug log line.
                    rootLogger.debug(builder.toString());
                } while (query.moveToNext());
            }
        }
        catch (Exception exception) {
            LOG.logException(exception);
        }
        return set;
    }

    /**
     * 将文件拷贝到MediaStore
     */
    public static void copyFileToMediaStore(ContentResolver contentResolver, String displayName, String path) {
        // Does nothing when either argument is null or empty.
        if (!TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(path)) {
            String mimeType;
            String lowerPath = path.toLowerCase();
            // The type is taken from the text after the last dot of the whole path. Example:
            // "/x/Clip.MP4" gives "video/mp4"; a path with no dot gets a null type and nothing is
            // inserted.
            int dotIndex = lowerPath.lastIndexOf(".");
            if (dotIndex == -1) {
                mimeType = null;
            } else {
                mimeType = "video/" + lowerPath.substring(dotIndex + 1);
            }
            if (!TextUtils.isEmpty(mimeType)) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_display_name", displayName);
                contentValues.put("mime_type", mimeType);
                // Inserts a row holding only the name and type. A null Uri from insert means no
                // row was made, so no copy is tried.
                Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (uri != null) {
                    OutputStream outputStream = null;
                    BufferedInputStream bufferedInputStream = null;
                    try {
                        // The input file is opened even when openOutputStream returns null; in
                        // that case nothing is copied, and both streams are still closed in
                        // finally.
                        outputStream = contentResolver.openOutputStream(uri);
                        // A missing or unreadable source throws an IOException, which is printed.
                        // The row inserted above is left in place without content.
                        bufferedInputStream = new BufferedInputStream(new FileInputStream(path));
                        if (outputStream != null) {
                            // Copies in 4 KB chunks until read returns -1 at end of file.
                            byte[] buffer = new byte[4096];
                            while (true) {
                                int read = bufferedInputStream.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                outputStream.write(buffer, 0, read);
                            }
                            outputStream.flush();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Each stream is closed in its own try, so a failure closing the output
                        // still lets the input be closed.
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (bufferedInputStream != null) {
                            try {
                                bufferedInputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 扫描文件
     */
    public static void scanFiles(final Context context, final String... paths) {
        // Null MIME types let the scanner infer each type from the file extension. The scan runs
        // asynchronously, and the listener only logs each finished path.
        MediaScannerConnection.scanFile(context, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(final String path, final Uri uri) {
                MediaFileUtils.LOG.debug("Scan completed: " + path);
            }
        });
    }
}
