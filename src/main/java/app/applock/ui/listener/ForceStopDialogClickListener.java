/*
 * A tap on the fake force-stop dialog sends the user to the home screen through TimeUtils.goHome.
 * It uses the context held by the listener that LockingView installed, and does nothing when no
 * listener is set.
 */
package app.applock.ui.listener;

import android.view.View;

import app.util.datetime.TimeUtils;

import com.jalmetix.boost.applock.ui.view.FakeForceStopDialogView;

public class ForceStopDialogClickListener implements View.OnClickListener {
    public final FakeForceStopDialogView dialogView;

    public ForceStopDialogClickListener(FakeForceStopDialogView fakeForceStopDialogView) {
        this.dialogView = fakeForceStopDialogView;
    }

    @Override
    public void onClick(View view) {
        FakeForceStopDialogView.ForceStopListener forceStopListener = this.dialogView.forceStopListener;
        if (forceStopListener != null) {
            // The cast relies on the dialog's listener being this package's ForceStopListener,
            // which is the type LockingView sets.
            TimeUtils.goHome(((ForceStopListener) forceStopListener).context);
        }
    }
}
