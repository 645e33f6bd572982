/*
 * On click, reports lock type 3 to the locking view's callback, passing the view itself, and then
 * dismisses the title bar popup.
 */
package app.applock.ui.listener;

import android.view.View;

public class StepThreeClickListener implements View.OnClickListener {
    public final LockingView presenter;

    public StepThreeClickListener(LockingView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        LockingView lockingView = presenter;
        lockingView.callback.onLockTypeSelected(lockingView, 3);
        presenter.titleBar.dismissPopup();
    }
}
