/*
 * Maps files on a removable card to Storage Access Framework DocumentFile handles, using a tree
 * URI stored in EmptyFolderPrefs. The card root is the second entry from StorageFinder.
 * getDocumentFile strips that root from a file's absolute path and walks the remaining segments
 * down from the tree's root document.
 */
package app.storage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import app.core.Logger;
import app.emptyfolder.EmptyFolderPrefs;
import app.storage2.StoragePath;
import app.util4.StorageFinder;

import java.io.File;
import java.util.List;

public class SdcardDocumentUtils {

    public static Logger LOG = Logger.forTag(SdcardDocumentUtils.class.getSimpleName());

    public static boolean hasWritePermission(Context context) {
        Uri topTreeUrl = EmptyFolderPrefs.getSdcardTopTreeUrl(context);
        boolean canWrite = false;
        if (topTreeUrl == null) {
            return false;
        }
        DocumentFile topDocumentFile = DocumentFile.fromTreeUri(context, topTreeUrl);
        // Needs a write grant, a mime type and a delete, create or write flag on the document
        if (topDocumentFile != null && topDocumentFile.canWrite()) {
            canWrite = true;
        }
        return canWrite;
    }

    public static String getSdcardPath() {
        List<StoragePath> storagePathList = StorageFinder.getStorages();
        String sdcardPath = null;
        if (storagePathList.size() > 1) {
            // Index 1 is taken as the card, so with one storage or none the result is null.
            sdcardPath = storagePathList.get(1).path;
        }
        return sdcardPath;
    }

    public static boolean hasSdcardPath() {
        // False both when no card path is found and when it is empty.
        return !TextUtils.isEmpty(getSdcardPath());
    }

    public static DocumentFile getDocumentFile(Context context, File itemFile, Uri topTreeUri) {

        // Each failed precondition below returns null rather than throwing, so callers must handle
        // null.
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

        DocumentFile sdcardDocumentFile = DocumentFile.fromTreeUri(context, topTreeUri);

        if (itemFilePath.equals(sdcardPath)) {
            LOG.debug("Return sdcard root document file");
            return sdcardDocumentFile;
        }

        // Rejects paths no longer than the root plus a separator, e.g. root /storage/X with path
        // /storage/X/, which would leave no segment to look up.
        if (sdcardPath.length() + 1 >= itemFilePath.length()) {
            LOG.debug("File: " + itemFilePath + " path does not have expected length");
            return null;
        }

        // After cut off the sdcard root, the rest path segments:
        String[] segments = itemFilePath.substring(sdcardPath.length() + 1).split("\\/");
        // Example: root /storage/X and file /storage/X/DCIM/Old give segments DCIM and Old, looked
        // up one after the other by name, starting at the tree root.
        DocumentFile parentDocumentFile = sdcardDocumentFile;
        for (int i = 0; i < segments.length; i++) {
            String segmentName = segments[i];
            // findFile searches the children of the current directory, so each level costs a
            // listing; a missing segment ends the walk with null.
            parentDocumentFile = parentDocumentFile.findFile(segmentName);
            if (parentDocumentFile == null) {
                LOG.debug("segment: " + segmentName + " not exist, return");
                return null;
            }
        }

        LOG.debug("Document url:" + parentDocumentFile.getUri());
        return parentDocumentFile;
    }
}
