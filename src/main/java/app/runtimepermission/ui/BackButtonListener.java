package app.runtimepermission.ui;

import android.view.View;

import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

/**
 * Back button of the runtime permission request page: leaves the page with the request not
 * granted.
 */
public class BackButtonListener implements View.OnClickListener {

    public final RuntimePermissionRequestActivity activity;

    public BackButtonListener(RuntimePermissionRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        RuntimePermissionRequestActivity.completeRequest(activity, false);
    }
}
