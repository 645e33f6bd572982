/*
 * Implements the dialog listener interface only to carry the LockingView and the context, which
 * both force-stop click listeners cast back to and use.
 */
package app.applock.ui.listener;

import android.content.Context;

import com.jalmetix.boost.applock.ui.view.FakeForceStopDialogView;

public class ForceStopListener implements FakeForceStopDialogView.ForceStopListener {
    public final LockingView lockingView;
    public final Context context;

    public ForceStopListener(LockingView lockingView, Context context) {
        this.lockingView = lockingView;
        this.context = context;
    }
}
