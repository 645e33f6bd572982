/*
 * Closes the pattern confirmation screen when the attached view is clicked, by finishing the
 * activity passed in.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.ConfirmLockPatternActivity;

public class ConfirmPatternCloseListener implements View.OnClickListener {

    public final ConfirmLockPatternActivity activity;

    public ConfirmPatternCloseListener(ConfirmLockPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
