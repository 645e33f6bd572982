/*
 * Click handler that finishes the AlvaVelDeveloperActivity it was built with; the clicked view is
 * ignored, so any view it is set on closes that screen.
 */
package app.alvavel.ui.listener;

import android.view.View;

import com.jalmetix.boost.alvavel.ui.activity.AlvaVelDeveloperActivity;

public class AlvaVelDeveloperBackListener implements View.OnClickListener {

    public final AlvaVelDeveloperActivity activity;


    public AlvaVelDeveloperBackListener(AlvaVelDeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.finish();
    }


}
