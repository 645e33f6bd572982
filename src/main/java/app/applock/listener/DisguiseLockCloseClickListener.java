/*
 * Finishes the disguise lock screen when the attached close view is clicked.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.DisguiseLockActivity;

public class DisguiseLockCloseClickListener implements View.OnClickListener
{
    public final DisguiseLockActivity activity;

    public DisguiseLockCloseClickListener(DisguiseLockActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
