/*
 * Opens the title bar's popup below its more button. The TitleBarPopup is created around
 * popupContainer on first use and reused after that. A tap while the popup is showing does
 * nothing.
 */
package app.applock.ui.listener;

import android.view.View;
import android.widget.PopupWindow;

import com.jalmetix.boost.applock.ui.view.LockingTitleBar;

public class TitleBarMenuClickListener implements View.OnClickListener {
    public final LockingTitleBar titleBar;

    public TitleBarMenuClickListener(LockingTitleBar lockingTitleBar) {
        this.titleBar = lockingTitleBar;
    }

    @Override
    public void onClick(View view) {
        PopupWindow popupWindow = this.titleBar.popupWindow;
        if (popupWindow == null || !popupWindow.isShowing()) {
            LockingTitleBar lockingTitleBar = this.titleBar;
            if (lockingTitleBar.popupWindow == null) {
                lockingTitleBar.popupWindow = lockingTitleBar.new TitleBarPopup(lockingTitleBar.popupContainer);
            }
            lockingTitleBar.popupWindow.showAsDropDown(lockingTitleBar.moreButton);
        }
    }
}
