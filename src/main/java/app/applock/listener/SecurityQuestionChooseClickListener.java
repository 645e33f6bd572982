/*
 * Opens the security question picker on click, by creating a new question dialog fragment and
 * showing it over the security question screen under a fixed tag.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.SecurityQuestionActivity;

public class SecurityQuestionChooseClickListener implements View.OnClickListener
{
    public final SecurityQuestionActivity activity;

    public SecurityQuestionChooseClickListener(SecurityQuestionActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        SecurityQuestionActivity.SecurityQuestionDialogFragment fragment = new SecurityQuestionActivity.SecurityQuestionDialogFragment();
        fragment.showHost(activity, "ChooseQuestionsDialogFragment");
    }
}
