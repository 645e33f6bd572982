/*
 * Finishes the break-in alert permission guide when its close view is clicked, without requesting
 * any permission.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.BreakInAlertPermissionGuideActivity;

public class PermissionGuideCloseClickListener implements View.OnClickListener
{
    public final BreakInAlertPermissionGuideActivity activity;

    public PermissionGuideCloseClickListener(BreakInAlertPermissionGuideActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
