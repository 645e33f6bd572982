/*
 * Opens the reset-password screen when a title bar menu item is tapped on the PIN confirmation
 * screen. The view, button info and menu id are ignored, so every item wired here behaves alike.
 * The confirm activity is not finished.
 */
package app.applock.listener;

import android.content.Intent;
import android.view.View;

import com.jalmetix.boost.applock.ui.activity.AppLockResetPasswordActivity;
import com.jalmetix.boost.applock.ui.activity.ConfirmLockPinActivity;
import com.welvelix.common.ui.view.TitleBar;

public class ConfirmPinResetListener implements TitleBar.OnMenuItemClickListener {

    public final ConfirmLockPinActivity activity;

    public ConfirmPinResetListener(ConfirmLockPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v, TitleBar.TitleButtonInfo info, int menuId) {
        Intent intent = new Intent(activity, AppLockResetPasswordActivity.class);
        activity.startActivity(intent);
    }

}
