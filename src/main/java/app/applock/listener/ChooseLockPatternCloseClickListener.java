/*
 * Finishes the lock pattern chooser screen when its close view is clicked, without saving a
 * pattern.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.ChooseLockPatternActivity;

public class ChooseLockPatternCloseClickListener implements View.OnClickListener
{
    public final ChooseLockPatternActivity activity;

    public ChooseLockPatternCloseClickListener(ChooseLockPatternActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
