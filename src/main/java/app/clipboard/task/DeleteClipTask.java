/*
 * Deletes one stored clip by its record ID. onPrepare passes taskId to the callback's onStatus.
 * doWork removes the row and posts a ClipboardManagerPlaceholder event on success, and onResult
 * forwards the outcome to onDeleted.
 */
package app.clipboard.task;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;

import com.jalmetix.boost.clipboardmanager.model.ClipContent;

import clipboard.manager.data.ClipContentDao;
import app.clipboard.manager.ClipboardMonitor;
import clipboard.manager.model.ClipboardManagerPlaceholder;

import app.task.ManagedAsyncTask;

public class DeleteClipTask extends ManagedAsyncTask {
    public ClipboardMonitor monitor;
    public ClipDeleteCallback callback;

    public DeleteClipTask(Context context) {
        monitor = ClipboardMonitor.getInstance(context);
    }

    @Override
    public void onPrepare() {
        if (callback != null) {
            callback.onStatus(taskId);
        }
    }

    @Override
    public Object doWork(Object[] objects) {
        // The arguments must be a ClipContent array with at least one element, and only the first
        // is used; a null element gives false without touching the database.
        ClipContent clipContent = ((ClipContent[])objects)[0];
        boolean result = false;
        if (clipContent != null) {
            result = new ClipContentDao(monitor.appContext).deleteById(clipContent.recordId);
            if (result) {
                EventBus.getDefault().post(new ClipboardManagerPlaceholder());
            }
        }
        return result;
    }

    @Override
    public void onResult(Object object) {
        boolean result = (Boolean) object;
        if (callback != null) {
            // Called on failure too, so the caller always receives the outcome.
            callback.onDeleted(result);
        }
    }

    public interface ClipDeleteCallback {
        void onStatus(String tag);

        void onDeleted(boolean result);
    }
}
