/*
 * Click handler that finishes the DorteRoActivity it was built with, whichever view it is attached
 * to.
 */
package app.dortero.ui.listener;

import android.view.View;

import com.jalmetix.boost.dortero.ui.activity.DorteRoActivity;

public class CloseClickListener implements View.OnClickListener {
    public final DorteRoActivity activity;
    public CloseClickListener(DorteRoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
