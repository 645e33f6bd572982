/*
 * Closes the break-in alert detail screen when the view this listener is attached to is clicked,
 * by finishing the activity given to the constructor.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.BreakInAlertDetailActivity;

public class BreakInAlertCloseListener implements View.OnClickListener {

    public final BreakInAlertDetailActivity activity;

    public BreakInAlertCloseListener(BreakInAlertDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
