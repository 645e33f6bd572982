package app.optimize.reminder;

import android.app.Activity;
import android.os.CountDownTimer;

/**
 * Closes the reminder pop-up when the count-down runs out.
 */
public class ReminderCountDownTimer extends CountDownTimer {
    public final Activity activity;

    public ReminderCountDownTimer(Activity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
