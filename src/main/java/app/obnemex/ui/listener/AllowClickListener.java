/*
 * Opens PermissionGuide's usage guide for the held activity on a click, only from API level 23 (M)
 * on; on older versions the click does nothing.
 */
package app.obnemex.ui.listener;

import android.os.Build;
import android.view.View;

import com.jalmetix.boost.networkanalysis.ui.activity.NetworkAnalysisMainActivity;

import app.util.PermissionGuide;

public class AllowClickListener implements View.OnClickListener {
    public final NetworkAnalysisMainActivity activity;

    public AllowClickListener(NetworkAnalysisMainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        NetworkAnalysisMainActivity networkAnalysisMainActivity = this.activity;
        if (networkAnalysisMainActivity == null) {
            throw null;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionGuide.openUsageGuide(networkAnalysisMainActivity);
        }
    }
}
