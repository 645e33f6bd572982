/*
 * Requests the break-in alert screen's required runtime permissions on click, or goes straight to
 * the granted path if they are already held.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.BreakInAlertPermissionGuideActivity;

import app.runtimepermission.RuntimePermissionManager;

import java.util.List;

public class PermissionGuideRequestClickListener implements View.OnClickListener
{
    public final BreakInAlertPermissionGuideActivity activity;

    public PermissionGuideRequestClickListener(BreakInAlertPermissionGuideActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        if(!activity.permissionHelper.hasPermissions(activity.requiredPermissions))
        {
            // The granted path runs from the callback only when every requested permission is
            // granted; a partial or full denial does nothing further here.
            activity.permissionHelper.requestPermissions(activity.requiredPermissions, new RuntimePermissionManager.PermissionResultCallback()
            {
                @Override
                public void onResult(List<String> grantedPermissions, List<String> deniedPermissions, boolean allGranted)
                {
                    if(allGranted)
                    {
                        BreakInAlertPermissionGuideActivity.onPermissionGranted(activity);
                    }
                }
            });
            // The requested flag is set right after the request call, before any result is known,
            // and only on this branch.
            activity.permissionRequested = true;
        }
        else
        {
            BreakInAlertPermissionGuideActivity.onPermissionGranted(activity);
        }
    }
}
