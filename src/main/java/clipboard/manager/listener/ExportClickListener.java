/*
 * On tap, starts a ReuseClipTask on the content activity's current clip through TaskExecutor,
 * passing the clip as a one-element array.
 */
package clipboard.manager.listener;

import android.view.View;

import app.clipboard.task.ReuseClipTask;
import app.core.TaskExecutor;

import com.jalmetix.boost.clipboardmanager.model.ClipContent;
import com.jalmetix.boost.clipboardmanager.ui.activity.ClipboardManagerContentActivity;

public class ExportClickListener implements View.OnClickListener {
    public final ClipboardManagerContentActivity activity;

    public ExportClickListener(ClipboardManagerContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity holds this ReuseClipTask in reuseTask, and results go to contentListener.
        activity.reuseTask = new ReuseClipTask(this.activity);
        // The callback is set before the task is handed to TaskExecutor, so it is in place before
        // the task runs.
        this.activity.reuseTask.callback = this.activity.contentListener;
        TaskExecutor.execute(this.activity.reuseTask, new ClipContent[]{this.activity.clipContent});
    }
}
