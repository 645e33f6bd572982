/*
 * Replaces a stored clip's text by deleting its row and putting the new text on the system
 * clipboard. If the monitor is listening, its listener then records that text as a fresh clip. The
 * clip and the text come from the constructor, and doWork ignores its arguments.
 */
package app.clipboard.task;

import android.content.ClipData;
import android.content.Context;
import android.text.TextUtils;

import com.jalmetix.boost.clipboardmanager.model.ClipContent;
import com.jalmetix.boost.clipboardmanager.ui.presenter.ClipboardManagerPresenter;

import clipboard.manager.data.ClipContentDao;
import app.clipboard.manager.ClipboardMonitor;

import app.task.ManagedAsyncTask;

public class EditClipTask extends ManagedAsyncTask {
    public ClipboardMonitor monitor;
    public EditCallback callback;

    public ClipContent content;
    public String text;

    public EditClipTask(Context context, ClipContent clipContent, String newText) {
        monitor = ClipboardMonitor.getInstance(context);
        content = clipContent;
        text = newText;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public Object doWork(Object[] objects) {
        boolean result = false;
        // Null or empty text does nothing and returns false.
        if (!TextUtils.isEmpty(text)) {
            // A null content skips the delete and only sets the clipboard. If the delete fails,
            // the clipboard is left unchanged and the result stays false.
            if (content != null && !new ClipContentDao(monitor.appContext).deleteById(content.recordId)) {
                ClipboardMonitor.logger.error("Fail to delete clip content, " + content);
            } else {
                monitor.clipboardManager.setPrimaryClip(ClipData.newPlainText("set_by_fc_" + System.currentTimeMillis(), text));
                ClipboardMonitor.logger.info("Edit clip content success");
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onResult(Object object) {
        boolean result = (Boolean) object;
        if (callback != null) {
            // A failure is only logged, and only when a callback is set.
            if (!result) {
                ClipboardManagerPresenter.LOG.info("Failed to edit clip content");
            }
        }
    }

    public interface EditCallback {
    }
}
