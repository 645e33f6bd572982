/*
 * A click listener that hands every click to ScanJunkActivity.cleanSelectedItems for the activity
 * given at construction.
 */
package app.mireria.ui.listener;

import android.view.View;

import com.jalmetix.boost.mireria.ui.activity.ScanJunkActivity;

public class ScanJunkActionClickListener implements View.OnClickListener {
    public final ScanJunkActivity activity;

    public ScanJunkActionClickListener(ScanJunkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ScanJunkActivity.cleanSelectedItems(this.activity);
    }
}
