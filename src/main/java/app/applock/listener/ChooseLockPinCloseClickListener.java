/*
 * Finishes the lock PIN chooser screen when the attached close view is clicked.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.ChooseLockPinActivity;

public class ChooseLockPinCloseClickListener implements View.OnClickListener
{
    public final ChooseLockPinActivity activity;

    public ChooseLockPinCloseClickListener(ChooseLockPinActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
