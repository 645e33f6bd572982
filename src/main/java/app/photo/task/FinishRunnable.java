/*
 * Runs on the UI handler and reads the task's listener at run time, calling its onFinish only if a
 * listener is set.
 */
package app.photo.task;

public class FinishRunnable implements Runnable {
    public final FindSimilarPhotosTask.ScanCallback callback;

    public FinishRunnable(FindSimilarPhotosTask.ScanCallback scanCallback) {
        this.callback = scanCallback;
    }

    @Override
    public void run() {
        // This method is called in UI thread through Handler
        FindSimilarPhotosTask.FindListener listener = callback.task.listener;
        if (listener != null) {
            listener.onFinish();
        }
    }
}
