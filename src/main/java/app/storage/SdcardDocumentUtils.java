package app.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import b.l.a.a_2;
import b.l.a.b_2;
import b.l.a.c_2;

import app.core.Logger;
import app.emptyfolder.EmptyFolderPrefs;
import app.storage2.StoragePath;
import app.util4.StorageFinder;

import java.io.File;
import java.util.List;

public class SdcardDocumentUtils {

    public static Logger LOG = Logger.forTag(SdcardDocumentUtils.class.getSimpleName());

    /**
     * Returns true only when a tree URI is stored, its root is write-granted and it reports a
     * usable flag. If the flags query fails, flags stay 0, so the result is false.
     */
    public static boolean hasWritePermission(Context context) {
        Uri topTreeUrl = EmptyFolderPrefs.getSdcardTopTreeUrl(context);
        boolean canWrite = false;
        if (topTreeUrl == null) {
            return false;
        }
        c_2 topDocumentFile = (c_2) a_2.c(context, topTreeUrl);
        Context documentContext = topDocumentFile.a_10;
        Uri documentUri = topDocumentFile.b;
        // Needs a write grant, a mime type and a delete, create or write flag on the document
        if (documentContext.checkCallingOrSelfUriPermission(documentUri, 2) == 0) {
            Cursor cursor = null;
            String mimeType = a.a.a.a.a_2.c0(documentContext, documentUri, "mime_type", null);
            long flags = 0;
            ContentResolver contentResolver = documentContext.getContentResolver();
            try {
                cursor = contentResolver.query(documentUri, new String[]{"flags"}, null, null, null);
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    flags = cursor.getLong(0);
                }
            } catch (Exception e) {
                Log.w("DocumentFile", "Failed query: " + e);
            } finally {
                a.a.a.a.a_2.l(cursor);
            }
            // Only the low 32 bits are kept, and every bit tested below lies there.
            int flagBits = (int) flags;
            if (!TextUtils.isEmpty(mimeType) && ((flagBits & 4) != 0
                    || "vnd.android.document/directory".equals(mimeType) && (flagBits & 8) != 0
                    || !TextUtils.isEmpty(mimeType) && (flagBits & 2) != 0)) {
                canWrite = true;
            }
        }
        return canWrite;
    }

    /**
     * The second storage entry is taken as the sdcard, so with one storage or none this returns
     * null.
     */
    public static String getSdcardPath() {
        List<StoragePath> storagePathList = StorageFinder.getStorages();
        String sdcardPath = null;
        if (storagePathList.size() > 1) {
            sdcardPath = storagePathList.get(1).path;
        }
        return sdcardPath;
    }

    public static boolean hasSdcardPath() {
        return !TextUtils.isEmpty(getSdcardPath());
    }

    /**
     * Returns null if the file is missing, no tree URI or sdcard is known, the path lies outside
     * the sdcard, or any segment can't be found.
     */
    public static a_2 getDocumentFile(Context context, File itemFile, Uri topTreeUri) {

        if (!itemFile.exists()) {
            LOG.debug("file not exist return");
            return null;
        }

        if (topTreeUri == null) {
            LOG.debug("SdcardTopTreeUri is not set");
            return null;
        }

        String sdcardPath = getSdcardPath();
        if (sdcardPath == null) {
            LOG.debug("No SecondaryExternalStorage");
            return null;
        }

        String itemFilePath = itemFile.getAbsolutePath();

        LOG.debug("Begin parse " + itemFilePath);

        if (!itemFilePath.startsWith(sdcardPath)) {
            LOG.debug("File: " + itemFilePath + " does not start with sdcardPath: " + sdcardPath);
            return null;
        }

        a_2 sdcardDocumentFile = a_2.c(context, topTreeUri);

        if (itemFilePath.equals(sdcardPath)) {
            LOG.debug("Return sdcard root document file");
            return sdcardDocumentFile;
        }

        // Rejects a path only one character longer than the root, which would leave no segment to
        // walk. Example: root "/s" (length 2) and "/s/" (length 3): 2 + 1 >= 3 gives null.
        if (sdcardPath.length() + 1 >= itemFilePath.length()) {
            LOG.debug("File: " + itemFilePath + " path does not have expected length");
            return null;
        }

        // After cut off the sdcard root, the rest path segments:
        String[] segments = itemFilePath.substring(sdcardPath.length() + 1).split("\\/");
        // Example: root /storage/X and file /storage/X/a/b give segments a then b. Each lookup
        // starts from the previous result, so one missing segment ends the walk.
        a_2 parentDocumentFile = sdcardDocumentFile;
        for (int i = 0; i < segments.length; i++) {
            String segmentName = segments[i];
            parentDocumentFile = b_2.a(context, parentDocumentFile, segmentName);
            if (parentDocumentFile == null) {
                LOG.debug("segment: " + segmentName + " not exist, return");
                return null;
            }
        }

        LOG.debug("Document url:" + ((c_2) parentDocumentFile).b);
        return parentDocumentFile;
    }
}
