package app.applock.ui.listener;

import android.view.View;

public class PatternLockTypeListener implements View.OnClickListener {
    public final LockingView lockingView;

    public PatternLockTypeListener(LockingView lockingView2) {
        this.lockingView = lockingView2;
    }

    /**
     * Reports lock type 1 as selected, then closes the popup.
     */
    @Override
    public void onClick(View view) {
        LockingView lockingView2 = this.lockingView;
        lockingView2.callback.onLockTypeSelected(lockingView2, 1);
        this.lockingView.titleBar.dismissPopup();
    }
}
