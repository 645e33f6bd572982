/*
 * Logs success and saves the pattern currently held by the chooser screen when the done view is
 * clicked; the pattern is read from the activity at click time.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.ChooseLockPatternActivity;

public class ChooseLockPatternDoneClickListener implements View.OnClickListener
{
    public final ChooseLockPatternActivity activity;

    public ChooseLockPatternDoneClickListener(ChooseLockPatternActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        ChooseLockPatternActivity.LOG.info("Success to set Lock Pattern.");
        activity.savePattern(activity.pattern);
    }
}
