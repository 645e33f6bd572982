/*
 * Removes the last character of the PIN field on each click, so "1234" becomes "123"; an empty
 * field is left as is.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.ChooseLockPinActivity;

public class PinBackspaceListener implements View.OnClickListener {

    public final ChooseLockPinActivity activity;

    public PinBackspaceListener(ChooseLockPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String curText = activity.pinEditText.getText().toString();
        if (curText.length() > 0) {
            activity.pinEditText.setText(curText.substring(0, curText.length() - 1));
        }
    }

}
