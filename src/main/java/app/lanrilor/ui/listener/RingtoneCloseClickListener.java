/*
 * Finishes the ringtone chooser activity on click; it changes no selection state of its own.
 */
package app.lanrilor.ui.listener;

import android.view.View;

import com.jalmetix.boost.lanrilor.ui.activity.ChooseRingtoneActivity;

public class RingtoneCloseClickListener implements View.OnClickListener {
    public final ChooseRingtoneActivity activity;

    public RingtoneCloseClickListener(ChooseRingtoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
