package app.applock.ui.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.view.FakeForceStopDialogView;

public class ForceStopDialogLongClickListener implements View.OnLongClickListener {
    public final FakeForceStopDialogView dialogView;

    public ForceStopDialogLongClickListener(FakeForceStopDialogView fakeForceStopDialogView) {
        this.dialogView = fakeForceStopDialogView;
    }

    /**
     * Returns false when no listener is set, so the press is not consumed. Otherwise it removes
     * the disguise layer (8 is GONE) and tells the locking callback.
     */
    @Override
    public boolean onLongClick(View view) {
        FakeForceStopDialogView.ForceStopListener forceStopListener = this.dialogView.forceStopListener;
        if (forceStopListener == null) {
            return false;
        }
        ForceStopListener forceStopListener2 = (ForceStopListener) forceStopListener;
        forceStopListener2.lockingView.disguiseContainer.setVisibility(View.GONE);
        forceStopListener2.lockingView.callback.onDialogLongPress();
        return true;
    }
}
