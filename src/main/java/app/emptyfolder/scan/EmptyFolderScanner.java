package app.emptyfolder.scan;

import android.content.Context;
import android.os.Environment;

import app.core.Logger;
import app.emptyfolder.EmptyFolderPrefs;
import app.emptyfolder.model.EmptyFolderItem;
import app.storage.SdcardDocumentUtils;

import java.io.File;
import java.util.List;

public class EmptyFolderScanner {

    public static final Logger LOG = Logger.getLogger(EmptyFolderScanner.class);

    /**
     * Compared case-insensitively in scanFolder, so "Android" on disk matches this lowercase path.
     */
    public static final String androidFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "android";

    public Context context;
    public boolean scanAndroidFolder;

    public EmptyFolderScanner(Context context) {
        this.context = context;
        // Scanning the Android folder is on unless the preference was set to false.
        this.scanAndroidFolder = EmptyFolderPrefs.prefs.getBoolean(context,
                "need_to_scan_android_folder", true);
    }

    // Returns true when the folder holds no files at any depth; such folders are collected bottom-up.
    public final boolean scanFolder(File folder, boolean requireSdcardDocumentApi,
                                    List<EmptyFolderItem> emptyFolders, ScanCallback callback) {
        boolean isEmpty = true;

        // listFiles gives null for unreadable folders or I/O errors, and such a folder is then
        // treated as non-empty.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Cancelling stops the loop, so children not yet visited don't clear isEmpty.
                if (callback.isCancelled()) {
                    break;
                }
                // The Android folder counts as non-empty when it is excluded from the scan
                if (!scanAndroidFolder && file.getAbsolutePath().toLowerCase().equals(androidFolderPath.toLowerCase())) {
                    isEmpty = false;
                } else if (file.isFile()) {
                    isEmpty = false;
                } else if (!scanFolder(file, requireSdcardDocumentApi, emptyFolders, callback)) {
                    isEmpty = false;
                }
            }
        } else {
            isEmpty = false;
        }

        if (isEmpty) {
            // Children are added before their parent, so the list is in bottom-up order.
            if (!requireSdcardDocumentApi) {
                emptyFolders.add(new EmptyFolderItem(folder.getAbsolutePath(), false));
                // The callback gets the running total, not the number just added.
                callback.onEmptyFolderFound(emptyFolders.size());
                LOG.debug("Find file, " + folder.getAbsolutePath());
            } else {
                // Folders on the SD card are only reported when reachable through the granted document tree
                if (SdcardDocumentUtils.getDocumentFile(context, folder,
                        EmptyFolderPrefs.getSdcardTopTreeUrl(context)) != null) {
                    emptyFolders.add(new EmptyFolderItem(folder.getAbsolutePath(), true));
                    callback.onEmptyFolderFound(emptyFolders.size());
                    LOG.debug("Find file, " + folder.getAbsolutePath());
                }
            }
        }

        return isEmpty;
    }
}
