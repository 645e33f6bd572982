/*
 * Click handler that finishes the AlvaVelImageViewActivity it was built with; the clicked view is
 * ignored, so any view it is set on closes that screen.
 */
package app.alvavel.ui.listener;

import android.view.View;

import com.jalmetix.boost.alvavel.ui.activity.AlvaVelImageViewActivity;

public class AlvaVelImageViewBackListener implements View.OnClickListener {

    public final AlvaVelImageViewActivity activity;


    public AlvaVelImageViewBackListener(AlvaVelImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.finish();
    }


}
