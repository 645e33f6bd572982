/*
 * Click handler that closes the TorreNorDeveloperActivity it was built with by calling finish on
 * it, whichever view was clicked.
 */
package app.torrenor.ui;

import android.view.View;

import com.jalmetix.boost.torrenor.ui.activity.TorreNorDeveloperActivity;

public class TorreNorDeveloperCloseListener implements View.OnClickListener {
    public final TorreNorDeveloperActivity activity;

    public TorreNorDeveloperCloseListener(TorreNorDeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
