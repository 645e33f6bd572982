/*
 * A tab activity that serves progress-dialog listeners by tag. Listeners are returned from the
 * progressDialogs map. Whether a listener exists is decided by whether the task registered under
 * the same tag is still held and still running.
 */
package app.ui.tab;

import com.welvelix.common.ui.dialog.ProgressDialogFragment;

import app.task.Cancellable;
import app.task.TaskRegistry;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class DialogTabActivity extends TabActivity
        implements ProgressDialogFragment.ListenerProvider {
    public Map<String, ProgressDialogFragment.ProgressListener> progressDialogs = new HashMap<>();

    @Override
    public ProgressDialogFragment.ProgressListener getListener(String tag) {
        return progressDialogs.get(tag);
    }

    @Override
    public boolean hasListener(String tag) {
        WeakReference<Cancellable> ref = TaskRegistry.getInstance().tasks.get(tag);
        // The registry holds each task through a WeakReference, so a collected task reads as null
        // and counts as no listener, the same as an unknown tag.
        Cancellable task = (ref == null) ? null : ref.get();
        return (task != null) && task.isRunning();
    }
}
