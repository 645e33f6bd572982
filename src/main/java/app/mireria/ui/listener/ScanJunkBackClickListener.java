/*
 * Back click handler that finishes the scan screen. When its launching intent has
 * extra_start_from_lock_screen set to true, it then starts the lock screen again.
 */
package app.mireria.ui.listener;

import android.content.Intent;
import android.view.View;

import com.jalmetix.boost.mireria.ui.activity.ScanJunkActivity;
import com.jalmetix.boost.lockscreen.ui.activity.LockScreenActivity;

public class ScanJunkBackClickListener implements View.OnClickListener {
    public final ScanJunkActivity activity;

    public ScanJunkBackClickListener(ScanJunkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Close current activity
        this.activity.finish();

        // If started from lock screen, start the lock screen again after finishing this activity
        Intent intent = this.activity.getIntent();
        // finish() has already run, but the activity and its intent are still readable. A missing
        // intent or a false or absent extra starts nothing.
        if (intent != null) {
            boolean startFromLockScreen = intent.getBooleanExtra("extra_start_from_lock_screen", false);
            if (startFromLockScreen) {
                LockScreenActivity.startLockScreen(this.activity);
            }
        }
    }
}
