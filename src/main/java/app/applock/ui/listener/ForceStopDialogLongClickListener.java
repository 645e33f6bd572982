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
     * the disguise layer and tells the locking callback.
     */
    @Override
    public boolean onLongClick(View view) {
        FakeForceStopDialogView.ForceStopListener forceStopListener = this.dialogView.forceStopListener;
        if (forceStopListener == null) {
            return false;
        }
        ForceStopListener listenerImpl = (ForceStopListener) forceStopListener;
        listenerImpl.lockingView.disguiseContainer.setVisibility(View.GONE);
        listenerImpl.lockingView.callback.onDialogLongPress();
        return true;
    }
}
