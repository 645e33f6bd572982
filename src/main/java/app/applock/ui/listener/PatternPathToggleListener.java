/*
 * Flips the hidden-pattern-path row's checkbox, reports the new state to the callback as item 4,
 * and closes the popup. The grid's stealth mode changes only through setHidePatternPath.
 */
package app.applock.ui.listener;

import android.view.View;

public class PatternPathToggleListener implements View.OnClickListener {
    public final LockingView lockingView;

    public PatternPathToggleListener(LockingView lockingView) {
        this.lockingView = lockingView;
    }

    @Override
    public void onClick(View view) {
        boolean isMenuChecked = this.lockingView.patternMenuItem.isMenuChecked();
        this.lockingView.patternMenuItem.setMenuChecked(!isMenuChecked);
        LockingView lockingView = this.lockingView;
        lockingView.callback.onMenuChecked(lockingView, 4, lockingView.patternMenuItem.isMenuChecked());
        this.lockingView.titleBar.dismissPopup();
    }
}
