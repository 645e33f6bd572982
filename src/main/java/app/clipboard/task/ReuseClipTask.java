/*
 * Moves a stored clip back onto the system clipboard. doWork deletes the clip's row first and sets
 * the clip only if that delete succeeded. With the monitor listening, the text is recorded again
 * as a new row with the current time, not kept as a second copy of the old row. onPrepare reports
 * the start with taskId to the callback, and onResult reports the outcome.
 */
package app.clipboard.task;

import android.content.ClipData;
import android.content.Context;

import com.jalmetix.boost.clipboardmanager.model.ClipContent;

import clipboard.manager.data.ClipContentDao;
import app.clipboard.manager.ClipboardMonitor;

import app.task.ManagedAsyncTask;

public class ReuseClipTask extends ManagedAsyncTask {
    public ClipboardMonitor monitor;
    public ReuseCallback callback;

    public ReuseClipTask(Context context) {
        monitor = ClipboardMonitor.getInstance(context);
    }

    @Override
    public void onPrepare() {
        if (callback != null) {
            callback.onReuseStart(taskId);
        }
    }

    @Override
    public Object doWork(Object[] objects) {
        // Only the first element of the ClipContent array is used; a null element gives false.
        ClipContent clipContent = ((ClipContent[]) objects)[0];
        boolean result = false;
        if (clipContent != null) {
            if (!new ClipContentDao(monitor.appContext).deleteById(clipContent.recordId)) {
                ClipboardMonitor.logger.error("Fail to delete clip content, " + clipContent);
            } else {
                monitor.clipboardManager.setPrimaryClip(ClipData.newPlainText("set_by_fc_" + System.currentTimeMillis(), clipContent.text));
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onResult(Object object) {
        boolean result = ((Boolean) object).booleanValue();
        if (callback != null) {
            // Receives the unboxed outcome of doWork, false when the element was null or the
            // delete failed.
            callback.onResult(result);
        }
    }

    public interface ReuseCallback {
        void onReuseStart(String taskId);

        void onResult(boolean success);
    }
}
