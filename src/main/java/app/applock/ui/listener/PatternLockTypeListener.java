/*
 * Handles a click on the forget-password row: reports item 1 to onLockTypeSelected, then closes
 * the popup. The callback must already be set.
 */
package app.applock.ui.listener;

import android.view.View;

public class PatternLockTypeListener implements View.OnClickListener {
    public final LockingView lockingView;

    public PatternLockTypeListener(LockingView lockingView) {
        this.lockingView = lockingView;
    }

    @Override
    public void onClick(View view) {
        LockingView lockingView = this.lockingView;
        lockingView.callback.onLockTypeSelected(lockingView, 1);
        this.lockingView.titleBar.dismissPopup();
    }
}
