/*
 * Closes the main activity when the attached view is clicked, by calling finish() on the activity
 * it was built with.
 */
package app.telsara.ui.listener;

import android.view.View;

import com.jalmetix.boost.telsara.ui.activity.TelsaRaMainActivity;

public class MainCloseClickListener implements View.OnClickListener {

    private final TelsaRaMainActivity activity;

    public MainCloseClickListener(TelsaRaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
