/*
 * Touch handler that asks the image viewer activity to remove its overlay on any touch, and
 * returns true so the event counts as handled.
 */
package app.alvavel.ui.listener;

import android.view.MotionEvent;
import android.view.View;

import com.jalmetix.boost.alvavel.ui.activity.AlvaVelImageViewActivity;

public class AlvaVelImageViewTouchListener implements View.OnTouchListener {

    public final AlvaVelImageViewActivity activity;


    public AlvaVelImageViewTouchListener(AlvaVelImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.removeOverlay();
        return true;
    }


}
