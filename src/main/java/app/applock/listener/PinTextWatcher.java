/*
 * Updates the choose-PIN screen's message after each change to the PIN field while a first PIN is
 * being entered. In the set, reset and confirm-wrong stages, a non-empty entry shorter than 4
 * shows the too-short message. Longer entries show validateInput's error or the press-continue
 * prompt. An empty field or the confirm stage leaves the message unchanged.
 */
package app.applock.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalmetix.boost.applock.ui.activity.ChooseLockPinActivity;
import com.jalmetix.boost.applock.ui.activity.ChooseLockPinActivity.Stage;

import app.StringResources;

public class PinTextWatcher implements TextWatcher {

    public final ChooseLockPinActivity activity;

    public PinTextWatcher(ChooseLockPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String input = activity.pinEditText.getText().toString();

        if (activity.stage == Stage.SetPassword ||
                activity.stage == Stage.ResetPassword ||
                activity.stage == Stage.ConfirmWrong) {
            int length = input.length();
            if (length > 0) {
                // For example, "12" shows the too-short message with 4 filled in, while "1234"
                // goes to validateInput.
                if (length < 4) {
                    String msg = activity.getString(StringResources.lockpassword_passcode_too_short, 4);
                    activity.messageText.setText(msg);
                } else {
                    String error = activity.validateInput(input);
                    if (error != null) {
                        activity.messageText.setText(error);
                    } else {
                        activity.messageText.setText(StringResources.lockpassword_press_continue);
                    }
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
