/*
 * Deletes a list of folders that were found empty and counts each success. onPrepare asks the
 * listener to show progress, doWork deletes the items one by one, and onResult passes the final
 * count to the listener. Items marked for the SD card are deleted through the document tree saved
 * in preferences, and all other items use plain file deletion.
 */
package app.emptyfolder.task;

import androidx.documentfile.provider.DocumentFile;

import app.emptyfolder.EmptyFolderPrefs;
import app.storage.SdcardDocumentUtils;
import app.task.ManagedAsyncTask;
import app.emptyfolder.model.EmptyFolderItem;
import app.util.CommonUtils;

import java.io.File;
import java.util.List;

public class DeleteEmptyFoldersTask extends ManagedAsyncTask<Void, Void, Void> {
    public interface DeleteCallback {
        void showProgress();

        void onDeleteComplete(int deletedCount);
    }

    /**
     * Optional: when it is null, both callbacks are skipped.
     */
    public DeleteCallback listener;
    public List<EmptyFolderItem> folders;
    /**
     * Counts only the folders actually removed. Folders that are gone, are no longer directories
     * or fail to delete are skipped without any report.
     */
    public int deletedCount;

    public DeleteEmptyFoldersTask(List<EmptyFolderItem> paths) {
        folders = paths;
        deletedCount = 0;
    }

    @Override
    public Void doWork(Void... voids) {
        for (EmptyFolderItem item : folders) {
            File file = new File(item.path);
            if (item.requireSdcardDocumentApi) {
                // SD card folders can only be removed through the granted document tree. Its
                // delete also removes contents, so only a folder that is still empty is deleted.
                DocumentFile document = SdcardDocumentUtils.getDocumentFile(CommonUtils.application, file,
                        EmptyFolderPrefs.getSdcardTopTreeUrl(CommonUtils.application));
                if (document != null && document.isDirectory() && document.listFiles().length == 0
                        && document.delete()) {
                    ++deletedCount;
                }
                continue;
            }
            // File.delete removes only an empty directory, so a folder that gained contents after
            // the scan stays in place and is not counted.
            if (file.exists() && file.isDirectory() && file.delete()) {
                ++deletedCount;
            }
        }

        return null;
    }

    @Override
    public void onPrepare() {
        if (listener != null) {
            listener.showProgress();
        }
    }

    @Override
    public void onResult(Void result) {
        if (listener != null) {
            listener.onDeleteComplete(deletedCount);
        }
    }
}
