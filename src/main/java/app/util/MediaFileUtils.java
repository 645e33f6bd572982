package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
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
        EXTERNAL_FILES_URI = MediaStore.Files.getContentUri("external");
    }
    
    public MediaFileUtils() {
    }
    
    public static ScanState findObsoleteApks(final Context context, final String prefix, final String suffix, final Uri uri, final int lastId, final ResultCallback callback) {
        final String[] projection = { "_id", "_data", "_size" };
        final ScanState scanState = new ScanState();
        try (Cursor query = context.getContentResolver().query(uri, projection, "_size > 0 AND _id > ? AND _data Like ? ",
                new String[]{String.valueOf(lastId), prefix + "%" + suffix },"_id LIMIT 500")) {
            if (query != null && query.moveToFirst()) {
                scanState.hasMore = true;
                final int columnIndex = query.getColumnIndex("_id");
                final int columnIndex2 = query.getColumnIndex("_data");
                final int columnIndex3 = query.getColumnIndex("_size");
                do {
                    scanState.lastId = query.getInt(columnIndex);
                    final String string = query.getString(columnIndex2);
                    if (new File(string).exists()) {
                        final long long1 = query.getLong(columnIndex3);
                        callback.onResult(new PathSize(string, long1));
                    }
                } while (query.moveToNext() && !callback.isCancelled());
            }
        }
        catch (Exception exception) {
            LOG.error("Find obsolete apk failed", exception);
        }
        return scanState;
    }
    
    public static void forEachObsoleteApk(final Context context, final String prefix, final String suffix, final ResultCallback callback) {
    	ScanState scanState = findObsoleteApks(context.getApplicationContext(), prefix, suffix, MediaFileUtils.EXTERNAL_FILES_URI, 0, callback);
        while (scanState.hasMore && !callback.isCancelled()) {
            scanState = findObsoleteApks(context, prefix, suffix, MediaFileUtils.EXTERNAL_FILES_URI, scanState.lastId, callback);
        }
    }
    
    public static Set<String> getThumbnailPaths(final Context context) {
        final HashSet<String> set = new HashSet<>();
        final Context applicationContext = context.getApplicationContext();
        final String[] projection = { "_data" };
        try (Cursor query = applicationContext.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, (String)null, (String[])null, (String)null)) {
            if (query != null && query.moveToFirst()) {
                final int columnIndex = query.getColumnIndex("_data");
                do {
                    final String string = query.getString(columnIndex);
                    set.add(string);
                    final Logger rootLogger = MediaFileUtils.LOG;
                    final StringBuilder builder = new StringBuilder();
                    builder.append("Thumbnail path: ");
                    builder.append(string);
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
        if (!TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(path)) {
            String substring;
            String mimeType = path.toLowerCase();
            int lastIndexOf = mimeType.lastIndexOf(".");
            if (lastIndexOf == -1) {
                substring = null;
            } else {
                substring = "video/" + mimeType.substring(lastIndexOf + 1);
            }
            if (!TextUtils.isEmpty(substring)) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_display_name", displayName);
                contentValues.put("mime_type", substring);
                Uri insert = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (insert != null) {
                    OutputStream outputStream = null;
                    BufferedInputStream bufferedInputStream = null;
                    try {
                        outputStream = contentResolver.openOutputStream(insert);
                        bufferedInputStream = new BufferedInputStream(new FileInputStream(path));
                        if (outputStream != null) {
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
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                        if (bufferedInputStream != null) {
                            try {
                                bufferedInputStream.close();
                            } catch (IOException e3) {
                                e3.printStackTrace();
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
        MediaScannerConnection.scanFile(context, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(final String path, final Uri uri) {
                MediaFileUtils.LOG.debug("Scan completed: " + path);
            }
        });
    }
}
