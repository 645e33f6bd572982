/*
 * Empties the PIN field on a long click and returns true, which consumes the event so no click
 * follows it.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.ChooseLockPinActivity;

public class PinClearLongClickListener implements View.OnLongClickListener {

    public final ChooseLockPinActivity activity;

    public PinClearLongClickListener(ChooseLockPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.pinEditText.setText(null);
        return true;
    }

}
