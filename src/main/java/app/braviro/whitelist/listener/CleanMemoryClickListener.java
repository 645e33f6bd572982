/*
 * Starts cleaning with the apps currently checked on the scan screen, then closes that screen.
 */
package app.braviro.whitelist.listener;

import android.view.View;

import com.jalmetix.boost.braviro.ui.activity.CleanMemoryActivity;
import com.jalmetix.boost.braviro.ui.activity.ScanMemoryActivity;

import java.util.HashSet;

public class CleanMemoryClickListener implements View.OnClickListener {

    private final ScanMemoryActivity activity;

    public CleanMemoryClickListener(ScanMemoryActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        // Start cleaning memory
        CleanMemoryActivity.startWithSelectedItems(activity, new HashSet(activity.appsAdapter.selectedApps), activity.appsAdapter.isSelectionLimited);

        // Finishing comes after the launch call, which has already received a new HashSet copy of
        // selectedApps and the isSelectionLimited flag.
        activity.finish();
    }
}
