/*
 * Countdown for SuggestBoostActivity that rewrites the boost button label on every tick. When time
 * runs out it calls openTorreNor with the activity's own isAppMode and runningApps, reading those
 * activity fields directly.
 */
package app.torrenor.ui;

import android.os.CountDownTimer;

import app.StringResources;
import app.util4.TextFormats;

import com.jalmetix.boost.torrenor.ui.activity.SuggestBoostActivity;

public class SuggestBoostCountDownTimer extends CountDownTimer {
    public final SuggestBoostActivity activity;

    public SuggestBoostCountDownTimer(SuggestBoostActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        SuggestBoostActivity.LOG.debug("==> onTick, " + millisUntilFinished);
        if (activity.isAppMode) {
            // Seconds are whole and truncated, so 4999 ms left shows 4; app mode shows only the
            // seconds, and size mode also shows the formatted memorySize.
            activity.boostButton.setText(activity.getString(StringResources.btn_boost_count_down, millisUntilFinished / 1000));
        } else {
            activity.boostButton.setText(activity.getString(StringResources.btn_boost_size_count_down, TextFormats.formatFileSize(activity.memorySize), millisUntilFinished / 1000));

        }
    }

    @Override
    public void onFinish() {
        SuggestBoostActivity.LOG.debug("==> Count down finished");
        activity.openTorreNor(activity.isAppMode, activity.runningApps);
    }
}
