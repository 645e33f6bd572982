/*
 * Closes the reset-password screen when the attached view is clicked, by finishing the activity
 * passed in.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.AppLockResetPasswordActivity;

public class ResetPasswordCloseListener implements View.OnClickListener {

    public final AppLockResetPasswordActivity activity;

    public ResetPasswordCloseListener(AppLockResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
