/*
 * Opens the usage-access permission dialog on the scan screen when clicked.
 */
package app.braviro.whitelist.listener;

import android.view.View;

import com.jalmetix.boost.braviro.ui.activity.ScanMemoryActivity;

public class UsageAccessDialogClickListener implements View.OnClickListener {

    private final ScanMemoryActivity activity;

    public UsageAccessDialogClickListener(ScanMemoryActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        // Each click creates a new fragment instance and shows it under this tag.
        new ScanMemoryActivity.GrantPermissionDialogFragment().showHost(activity, "AskForUsageAccessDialogFragment");
    }
}
