/*
 * Deletes every stored clip and reports to the view of the presenter behind the callback.
 * onPrepare shows a clearing dialog keyed by taskId. doWork empties the clip_content table and
 * posts a ClipboardManagerPlaceholder event when rows were removed. onResult then updates the
 * view.
 */
package app.clipboard.task;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;

import com.jalmetix.boost.clipboardmanager.ui.presenter.ClipboardManagerPresenter;

import clipboard.manager.data.ClipContentDao;
import app.clipboard.manager.ClipboardMonitor;
import clipboard.manager.model.ClipboardManagerPlaceholder;
import app.clipboard.ui.view.ClipboardManagerView;

import app.task.ManagedAsyncTask;

public class ClearAllClipsTask extends ManagedAsyncTask {
    public ClipboardMonitor monitor;
    public ClearAllCallback callback;

    public ClearAllClipsTask(Context context) {
        monitor = ClipboardMonitor.getInstance(context);
    }

    @Override
    public void onPrepare() {
        if (callback != null) {
            // The callback must be a ClipboardManagerPresenter.ClearAllClipsListener, or this cast
            // throws; a null view means no dialog is shown.
            ClipboardManagerView view = (ClipboardManagerView) ((ClipboardManagerPresenter.ClearAllClipsListener) callback).presenter.view;
            if (view != null) {
                view.showClearingDialog(taskId);
            }
        }
    }

    @Override
    public Object doWork(Object[] objects) {
        // A null where clause deletes all rows and returns how many were removed, so an already
        // empty table gives false and posts no event.
        boolean result = new ClipContentDao(monitor.appContext).dbHelper.getWritableDatabase().delete("clip_content", null, null) > 0;
        if (result) {
            EventBus.getDefault().post(new ClipboardManagerPlaceholder());
        }
        return result;
    }

    @Override
    public void onResult(Object object) {
        // Unboxes the Boolean returned by doWork; a false result, which includes an empty table,
        // is only logged before the view is updated.
        boolean result = (Boolean) object;
        if (callback != null) {
            ClipboardManagerPresenter.ClearAllClipsListener listener = (ClipboardManagerPresenter.ClearAllClipsListener) callback;
            if (!result) {
                ClipboardManagerPresenter.LOG.info("Failed to delete all clip content");
            }
            ClipboardManagerView view = (ClipboardManagerView) listener.presenter.view;
            if (view != null) {
                view.showClearSuccess();
            }
        }
    }

    public interface ClearAllCallback {
    }
}
