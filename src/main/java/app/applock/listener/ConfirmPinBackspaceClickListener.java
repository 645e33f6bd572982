/*
 * Deletes the last character of the PIN being confirmed on each backspace click.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.ConfirmLockPinActivity;

public class ConfirmPinBackspaceClickListener implements View.OnClickListener
{
    public final ConfirmLockPinActivity activity;

    public ConfirmPinBackspaceClickListener(ConfirmLockPinActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        String input = activity.pinEditText.getText().toString();
        // An empty field is left alone; otherwise the text is cut by one character, so "1234"
        // becomes "123".
        if(input.length() > 0)
        {
            activity.pinEditText.setText(input.substring(0, input.length() - 1));
        }
    }
}
