/*
 * Drives PIN entry on the choose-PIN screen from dial pad keys. Digit keys append to pinEditText.
 * In the set, reset or confirm-wrong stages, the confirm key checks the entry with validateInput,
 * keeps it in firstPin and moves to the confirm stage. On the second entry, a match saves the PIN
 * and finishes with RESULT_OK; a mismatch clears firstPin and moves to ConfirmWrong.
 */
package app.applock.listener;

import android.app.Activity;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalmetix.boost.applock.ui.activity.ChooseLockPinActivity;
import com.jalmetix.boost.applock.ui.activity.ChooseLockPinActivity.Stage;
import com.welvelix.common.ui.view.dialpad.DialPadView;

import app.AppAnimations;
import app.applock.core.LockCodeUtils;
import app.lock.settings.LockPreferences;

public class PinDialPadListener implements DialPadView.OnDialPadListener {

    public final ChooseLockPinActivity activity;

    public PinDialPadListener(ChooseLockPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialKey(int key) {
        // 100 is the dial pad's confirm key
        if (key == 100) {
            String input = activity.pinEditText.getText().toString();
            // With an empty field the confirm key does nothing.
            if (!TextUtils.isEmpty(input)) {
                if (activity.stage == Stage.SetPassword ||
                        activity.stage == Stage.ResetPassword ||
                        activity.stage == Stage.ConfirmWrong) {
                    String error = activity.validateInput(input);
                    if (error == null) {
                        activity.firstPin = input;
                        activity.updateStage(Stage.ConfirmPinCode);

                    } else {
                        activity.messageText.setText(error);
                        Animation shake = AnimationUtils.loadAnimation(activity, AppAnimations.th_shake);
                        activity.pinEditText.startAnimation(shake);
                    }

                } else if (activity.stage == Stage.ConfirmPinCode) {
                    // firstPin is set whenever this listener moves the stage to ConfirmPinCode.
                    // After a mismatch, ConfirmWrong makes the next confirm start over as a first
                    // entry.
                    if (activity.firstPin.equals(input)) {
                        ChooseLockPinActivity.LOG.debug("Success to set Lock Pin.");

                        LockCodeUtils.savePinCode(activity, input);
                        LockPreferences lockPreferences = LockPreferences.getInstance(activity);
                        // Saving a new PIN also turns the random password keyboard setting off.
                        lockPreferences.setRandomPasswordKeyboardEnabled(false);
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();

                    } else {
                        activity.firstPin = null;
                        activity.updateStage(Stage.ConfirmWrong);
                    }
                }
            }
        } else {
            String text = activity.pinEditText.getText().toString();
            // The key is appended as decimal text, so key 7 turns "12" into "127".
            text += key;
            activity.pinEditText.setText(text);
        }
    }

}
