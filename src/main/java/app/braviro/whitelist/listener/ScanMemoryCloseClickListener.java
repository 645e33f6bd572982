/*
 * Closes the scan screen and, when it was launched from the lock screen, reopens the lock screen.
 */
package app.braviro.whitelist.listener;

import android.content.Intent;
import android.view.View;

import com.jalmetix.boost.lockscreen.ui.activity.LockScreenActivity;
import com.jalmetix.boost.braviro.ui.activity.ScanMemoryActivity;

public class ScanMemoryCloseClickListener implements View.OnClickListener {

    private final ScanMemoryActivity activity;

    public ScanMemoryCloseClickListener(ScanMemoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();

        Intent intent = activity.getIntent();
        if (intent != null) {
            // The flag is read from the scan screen's own launch intent and defaults to false, so
            // only an explicit true leads back to the lock screen.
            if (intent.getBooleanExtra("extra_start_from_lock_screen", false)) {
                LockScreenActivity.startLockScreen(activity);
            }
        }
    }
}
