/*
 * Calls the fragment's onHostChanged with its current activity, the same call RateStarsDialog
 * makes after its buttons are pressed.
 */
package app.ui.dialog;

import com.welvelix.common.ui.dialog.ProgressDialogFragment;

public class DismissRunnable implements Runnable {

    public final ProgressDialogFragment fragment;

    public DismissRunnable(ProgressDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onHostChanged(fragment.getActivity());
    }

}
