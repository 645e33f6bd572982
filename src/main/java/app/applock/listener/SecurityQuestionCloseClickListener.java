/*
 * Finishes the security question screen when its close view is clicked, without saving anything.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.SecurityQuestionActivity;

public class SecurityQuestionCloseClickListener implements View.OnClickListener
{
    public final SecurityQuestionActivity activity;

    public SecurityQuestionCloseClickListener(SecurityQuestionActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
