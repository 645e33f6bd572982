/*
 * Clears the whole PIN field on the confirm screen when the attached key is long-pressed.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.ConfirmLockPinActivity;

public class ConfirmPinClearLongClickListener implements View.OnLongClickListener
{
    public final ConfirmLockPinActivity activity;

    public ConfirmPinClearLongClickListener(ConfirmLockPinActivity a)
    {
        activity = a;
    }

    @Override
    public boolean onLongClick(View v)
    {
        activity.pinEditText.setText("");
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
