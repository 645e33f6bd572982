/*
 * Deletes a list of media files from disk in the background and then tells the main presenter to
 * show its empty state. The callback must be a WhatsAppCleanerMainPresenter.DeleteCallback. The
 * empty state is shown only when the presenter's permissions are granted.
 */
package app.cleaner.task;

import app.task.ManagedAsyncTask;
import app.whatsapp.model.MediaFile;
import com.jalmetix.boost.whatsappcleaner.ui.presenter.WhatsAppCleanerMainPresenter;

import java.util.List;

public class DeleteFilesTask extends ManagedAsyncTask<Void, Void, Void> {
    public List<MediaFile> files;
    public Callback callback;

    public DeleteFilesTask(List<MediaFile> files) {
        this.files = files;
    }

    @Override
    public Void doWork(Void... params) {
        for (MediaFile file : files) {
            // The result of delete is ignored, so files that fail to delete are not reported.
            file.file.delete();
        }

        return null;
    }

    @Override
    public void onResult(Void unused) {
        if (callback != null) {
            WhatsAppCleanerMainPresenter.DeleteCallback deleteCallback
                    = (WhatsAppCleanerMainPresenter.DeleteCallback) callback;
            WhatsAppCleanerMainPresenter presenter = deleteCallback.presenter;
            if (presenter.permissionHelper.hasPermissions(presenter.permissions)) {
                deleteCallback.presenter.showEmpty();
            }
        }
    }

    public interface Callback {
    }

}
