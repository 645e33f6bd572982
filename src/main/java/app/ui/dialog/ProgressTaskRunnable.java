/*
 * Switches a progress dialog fragment to its result view. It sets the result flag, the message and
 * the result type on the fragment, calls showResult, and then runs the optional callback.
 */
package app.ui.dialog;

import com.welvelix.common.ui.dialog.ProgressDialogFragment;

import app.store.ResultCode;

public class ProgressTaskRunnable implements Runnable {

    public final ProgressDialogFragment fragment;
    public final String message;
    public final ResultCode task;
    public final Runnable callback;

    public ProgressTaskRunnable(ProgressDialogFragment fragment, String message, ResultCode task, Runnable callback) {
        this.fragment = fragment;
        this.message = message;
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void run() {
        fragment.isResultView = true;
        fragment.parameter.message = message;
        fragment.resultType = task;
        fragment.showResult();
        // A null callback is allowed and skipped.
        if (callback != null) {
            callback.run();
        }
    }

}
