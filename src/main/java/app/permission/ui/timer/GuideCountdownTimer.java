/*
 * Countdown that drives the open button of a guide dialog fragment. Each tick writes the
 * watch-video text followed by the seconds left. On finish the button is enabled and relabelled.
 * Every callback first checks that the fragment is still added, so a timer that outlives the
 * fragment leaves the button alone.
 */
package app.permission.ui.timer;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.jalmetix.boost.permissiongranter.ui.activity.EnableAccessibilityGuideDialogActivity;

import app.StringResources;

public class GuideCountdownTimer extends CountDownTimer {
    public final EnableAccessibilityGuideDialogActivity.HuaweiAccessibilityGuideDialogFragment activity;

    public GuideCountdownTimer(EnableAccessibilityGuideDialogActivity.HuaweiAccessibilityGuideDialogFragment activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        if (activity.isAdded()) {
            EnableAccessibilityGuideDialogActivity.HuaweiAccessibilityGuideDialogFragment permissionGuide = activity;
            TextView button = permissionGuide.mOpenButton;

            button.setEnabled(true);
            button.setText(StringResources.got_it);
        }
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void onTick(long millisUntilFinished) {
        if (activity.isAdded()) {
            EnableAccessibilityGuideDialogActivity.HuaweiAccessibilityGuideDialogFragment guide = activity;
            TextView button = guide.mOpenButton;

            // Integer division truncates: 4999 ms left shows 4, and 5000 ms shows 5.
            long countdown = millisUntilFinished / 1000;
            String watchGuideVideo = guide.getString(StringResources.comment_watch_guide_vidoe);
            String comment = watchGuideVideo + " (" + countdown + ")";
            button.setText(comment);
        }
    }
}
