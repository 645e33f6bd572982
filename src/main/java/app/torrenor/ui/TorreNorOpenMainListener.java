/*
 * Click handler that finishes TorreNorActivity and then asks MainActivity to open the main page if
 * needed.
 */
package app.torrenor.ui;

import android.view.View;

import app.config.JalmeTixManager;

import com.jalmetix.boost.torrenor.ui.activity.TorreNorActivity;
import com.welvelix.wifimaster.main.ui.activity.MainActivity;

public class TorreNorOpenMainListener implements View.OnClickListener {
    public final TorreNorActivity activity;

    public TorreNorOpenMainListener(TorreNorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // finish runs before the listener check, so the activity is already finishing even when
        // the check throws.
        activity.finish();
        // The listener has to be set before the main page is opened
        if (JalmeTixManager.getInstance().getListener() == null) {
            throw new NullPointerException();
        }
        MainActivity.openMainPageIfNeeded(activity);
    }
}
