package clipboard.manager.listener;

import android.view.View;

import app.clipboard.task.DeleteClipTask;
import app.core.TaskExecutor;

import com.jalmetix.boost.clipboardmanager.model.ClipContent;
import com.jalmetix.boost.clipboardmanager.ui.activity.ClipboardManagerContentActivity;

public class ShareClickListener implements View.OnClickListener {
    public final ClipboardManagerContentActivity activity;

    public ShareClickListener(ClipboardManagerContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Runs a DeleteClipTask on the current clip. The task is kept in deleteTask and reports
        // results to taskListener.
        activity.deleteTask = new DeleteClipTask(this.activity);
        this.activity.deleteTask.callback = this.activity.taskListener;
        // Each click creates and runs a new task.
        TaskExecutor.execute(this.activity.deleteTask, new ClipContent[]{this.activity.clipContent});
    }
}
