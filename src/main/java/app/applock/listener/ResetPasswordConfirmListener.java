/*
 * Checks the recovery answer typed on the reset screen. If LockCodeUtils accepts it, this opens
 * the chooser for a new lock of the current type with the "to_reset" extra set. Lock type 1 opens
 * the pattern chooser, and any other value opens the PIN chooser. A rejected answer only shakes
 * the answer field, leaving its text in place.
 */
package app.applock.listener;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalmetix.boost.applock.ui.activity.AppLockResetPasswordActivity;
import com.jalmetix.boost.applock.ui.activity.ChooseLockPatternActivity;
import com.jalmetix.boost.applock.ui.activity.ChooseLockPinActivity;

import app.AppAnimations;
import app.applock.core.LockCodeUtils;
import app.lock.settings.AppLockSettings;

public class ResetPasswordConfirmListener implements View.OnClickListener {

    public final AppLockResetPasswordActivity activity;

    public ResetPasswordConfirmListener(AppLockResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!LockCodeUtils.verifyRecoveryCode(activity, activity.answerEditText.getText().toString())) {
            // Shake the input.
            Animation shake = AnimationUtils.loadAnimation(activity, AppAnimations.th_shake);
            activity.answerEditText.startAnimation(shake);

        } else {
            Intent toReset;
            int lockType = AppLockSettings.getLockType(activity);
            // Lock type 1 is the pattern lock
            if (lockType == 1) {
                toReset = new Intent(activity, ChooseLockPatternActivity.class);
                toReset.putExtra("to_reset", true);
            } else {
                toReset = new Intent(activity, ChooseLockPinActivity.class);
                toReset.putExtra("to_reset", true);
            }
            // The reset screen finishes after starting the chooser, so backing out of the chooser
            // does not return to the recovery question.
            activity.startActivity(toReset);
            activity.finish();
        }
    }

}
