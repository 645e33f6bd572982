/*
 * Closes the PIN confirmation screen when the attached view is clicked, by finishing the activity
 * passed in.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.ConfirmLockPinActivity;

public class ConfirmPinCloseListener implements View.OnClickListener {

    public final ConfirmLockPinActivity activity;

    public ConfirmPinCloseListener(ConfirmLockPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
