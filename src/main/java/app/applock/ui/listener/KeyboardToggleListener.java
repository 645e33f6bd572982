/*
 * Flips the random-keyboard row's checkbox, reports the new state to the callback as item 5, then
 * closes the popup.
 */
package app.applock.ui.listener;

import android.view.View;

public class KeyboardToggleListener implements View.OnClickListener {
    public final LockingView lockingView;

    public KeyboardToggleListener(LockingView lockingView) {
        this.lockingView = lockingView;
    }

    @Override
    public void onClick(View view) {
        boolean isMenuChecked = this.lockingView.keyboardMenuItem.isMenuChecked();
        this.lockingView.keyboardMenuItem.setMenuChecked(!isMenuChecked);
        LockingView lockingView = this.lockingView;
        // The state is read back after the flip, so the callback receives the new value. The
        // callback must already be set, because it is used here without a check.
        lockingView.callback.onMenuChecked(lockingView, 5, lockingView.keyboardMenuItem.isMenuChecked());
        this.lockingView.titleBar.dismissPopup();
    }
}
