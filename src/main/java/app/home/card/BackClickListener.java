/*
 * Passes a tap on the title bar back button of TaskResultFragment on to the hosting activity, if
 * that activity implements TaskResultFragment.TaskResultActionListener.
 */
package app.home.card;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

public class BackClickListener implements View.OnClickListener {
    public final TaskResultFragment fragment;

    public BackClickListener(TaskResultFragment taskResultFragment) {
        this.fragment = taskResultFragment;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = this.fragment.getActivity();
        // Also false when the fragment is detached and getActivity returns null, so the tap then
        // does nothing.
        if (activity instanceof TaskResultFragment.TaskResultActionListener) {
            ((TaskResultFragment.TaskResultActionListener) activity).onBackRequested();
        }
    }
}
