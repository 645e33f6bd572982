/*
 * Deletes a set of found files from storage and reports the set and its total size back to the
 * scan result view. The constructor sums the sizes up front, and doWork deletes each entry that
 * names an existing regular file. onResult then passes the same set and total to the view through
 * the presenter's DeleteListener.
 */
package app.elvifen.task2;

import android.text.TextUtils;

import app.main.core.bigfiles.ui.contract.ScanResultView;
import app.core.Logger;
import app.task.ManagedAsyncTask;
import com.jalmetix.boost.elvifen.model.FileInfo;
import com.jalmetix.boost.elvifen.ui.presenter.ScanElviFenPresenter;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

public class DeleteElviFenTask extends ManagedAsyncTask<Void, Void, Void> {
    public static final Logger logger = Logger.forClass(DeleteElviFenTask.class);
    public DeleteTaskListener listener;
    public Set<FileInfo> files;
    public long totalSize;

    public interface DeleteTaskListener {
    }

    /**
     * totalSize is summed here, before any deletion, from every non-null entry; for sizes 100 and
     * 250 it is 350 even if a delete later fails.
     */
    public DeleteElviFenTask(Set<FileInfo> files) {
        this.files = files;
        Iterator it = files.iterator();
        while (it.hasNext()) {
            FileInfo fileInfo = (FileInfo) it.next();
            if (fileInfo != null) {
                this.totalSize += fileInfo.fileSize;
            }
        }
    }

    @Override
    public Void doWork(Void[] params) {
        if (this.files != null) {
            Iterator it = this.files.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                if (fileInfo != null && !TextUtils.isEmpty(fileInfo.filePath)) {
                    File file = new File(fileInfo.filePath);
                    // Missing paths and directories are skipped; a failed delete is only logged
                    // with its false result and does not change totalSize.
                    if (file.exists() && file.isFile()) {
                        try {
                            boolean deleted = file.delete();
                            logger.debug("File " + file.getName() + " is deleted " + deleted);
                        } catch (Exception e) {
                            logger.error(e);
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onResult(Void result) {
        if (this.listener != null) {
            DeleteTaskListener listener = this.listener;
            Set<FileInfo> filesDeleted = this.files;
            long totalSize = this.totalSize;
            // Only ScanElviFenPresenter.DeleteListener is accepted; any other listener type
            // throws ClassCastException.
            ScanElviFenPresenter.DeleteListener deleteListener = (ScanElviFenPresenter.DeleteListener) listener;
            ScanElviFenPresenter.LOG.debug("==> onDeleteComplete");
            ScanResultView view = (ScanResultView) deleteListener.presenter.view;
            // A null view means the presenter has no view attached, so the result is dropped.
            if (view == null) {
                return;
            }
            view.showScanResult(filesDeleted, totalSize);
        }
    }

}
