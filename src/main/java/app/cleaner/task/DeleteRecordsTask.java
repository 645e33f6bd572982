/*
 * Permanently deletes a set of recycle bin items in the background through RecycleBinDeleter and
 * reports progress and final counts to the recycle bin view. onPrepare announces the task id and
 * item count. doWork deletes one item at a time and publishes the processed count. onResult passes
 * the success and failure counts and then clears the presenter's selection; the listener must be a
 * FileRecycleBinPresenter.Callback for the casts to hold.
 */
package app.cleaner.task;

import android.content.Context;

import app.cleaner.data.RecycleBinDeleter;
import app.cleaner.view.RecycleBinView;
import app.task.ManagedAsyncTask;
import app.util.CommonUtils;
import app.whatsapp.model.RecycleBinItem;
import com.jalmetix.boost.whatsappcleaner.ui.presenter.FileRecycleBinPresenter;

import java.util.Set;

public class DeleteRecordsTask extends ManagedAsyncTask<Void, Integer, Void> {
    public Set<RecycleBinItem> records;
    public Listener listener;

    public int deletedCount = 0;
    public int failedCount = 0;
    public RecycleBinDeleter deleter;

    public interface Listener {
    }

    public DeleteRecordsTask(Context context, Set<RecycleBinItem> records) {
        this.records = records;
        this.deleter = new RecycleBinDeleter(context);
    }

    @Override
    public void onPrepare() {
        if (listener != null) {
            String id = taskId;
            int filesSize = records.size();
            RecycleBinView view = (RecycleBinView) ((FileRecycleBinPresenter.Callback) listener).presenter.view;
            if (view != null) {
                view.showDeletingFile(id, filesSize);
            }
        }
    }

    @Override
    public Void doWork(Void... params) {
        // An empty set returns at once, so no progress is published and both counts stay 0.
        if (CommonUtils.isEmptyCollection(records)) {
            return null;
        }

        for (RecycleBinItem record : records) {
            if (deleter.deleteItem(record)) {
                deletedCount++;
            } else {
                failedCount++;
            }

            // Progress is the number processed so far, successes plus failures; for example, after
            // 3 deletions and 1 failure it publishes 4.
            publishProgress(deletedCount + failedCount);
        }

        return null;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        if (listener != null) {
            int totalCount = records.size();
            int processedCount = values[0];
            RecycleBinView view = (RecycleBinView) ((FileRecycleBinPresenter.Callback) listener).presenter.view;
            if (view != null) {
                // The view receives the total and the processed count, for example 10 and 4.
                view.showFinished(totalCount, processedCount);
            }
        }
    }

    @Override
    public void onResult(Void unused) {
        if (listener != null) {
            int successCount = deletedCount;
            int failCount = failedCount;
            FileRecycleBinPresenter.Callback callback = (FileRecycleBinPresenter.Callback) listener;
            RecycleBinView view = (RecycleBinView) callback.presenter.view;
            if (view != null) {
                view.showScanProgress(successCount, failCount);
                // The selection is cleared only when a view is attached.
                callback.presenter.clearSelection();
            }
        }
    }


}
