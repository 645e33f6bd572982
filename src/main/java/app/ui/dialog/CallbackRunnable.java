/*
 * Wraps a Runnable so that running it runs the stored callback; the fragment passed to the
 * constructor is not kept.
 */
package app.ui.dialog;

import com.welvelix.common.ui.dialog.ProgressDialogFragment;

public class CallbackRunnable implements Runnable {

    public final Runnable callback;

    public CallbackRunnable(ProgressDialogFragment fragment, Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.run();
    }

}
