package com.jalmetix.boost.applock.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.jalmetix.boost.applock.ui.view.PatternLockViewFixed;
import com.welvelix.common.ui.view.TitleBar;

import app.IdRes;
import app.R;
import app.StringResources;
import app.applock.core.LockCodeUtils;
import app.applock.listener.ChooseLockPatternCloseClickListener;
import app.applock.listener.ChooseLockPatternDoneClickListener;
import app.applock.ui.listener.PatternLockListener;
import app.core.Logger;
import app.lock.settings.AppLockSettings;
import app.ui.activity.BaseActivity;

import java.util.List;

/**
 * Sets a new lock pattern: it is drawn once (at least 4 dots), then drawn again to confirm. When
 * both match, Done saves it through savePattern. A second drawing that differs starts over.
 * Opened with "to_reset" it asks for a new pattern after a password reset.
 */
public class ChooseLockPatternActivity extends BaseActivity {

    public static final Logger LOG = Logger.forClass(ChooseLockPatternActivity.class);

    public static final int MIN_PATTERN_DOTS = 4;

    /**
     * The first drawing, kept until the confirmation drawing is compared with it.
     */
    public String firstPattern;
    /**
     * The confirmed pattern code that Done saves; null until both drawings match.
     */
    public String pattern;

    public PatternLockViewFixed patternLockView;
    public TextView messageText;
    public Button doneButton;
    public boolean toReset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_lock_pattern);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_app_lock));
        configure.setBackButton(new ChooseLockPatternCloseClickListener(this));
        configure.apply();

        toReset = getIntent().getBooleanExtra("to_reset", false);

        messageText = findViewById(IdRes.tv_message);
        messageText.setText(toReset ? StringResources.prompt_reset_lock_pattern : StringResources.prompt_enter_lock_pattern);

        patternLockView = findViewById(IdRes.pattern_lock_view);
        patternLockView.setTactileFeedbackEnabled(AppLockSettings.isVibrationFeedbackEnabled(this));
        patternLockView.patternListeners.add(patternListener);

        doneButton = findViewById(R.id.btn_done);
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(new ChooseLockPatternDoneClickListener(this));
    }

    @Override
    public void onDestroy() {
        patternLockView.patternListeners.remove(patternListener);
        super.onDestroy();
    }

    public final PatternLockListener patternListener = new PatternLockListener() {
        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternChanged(List<PatternLockViewFixed.Dot> dots) {
        }

        @Override
        public void onPatternStarted() {
            // A new drawing withdraws a confirmed pattern until it is confirmed again.
            patternLockView.removeCallbacks(clearPatternRunnable);
            pattern = null;
            doneButton.setEnabled(false);
        }

        @Override
        public void onPatternDetected(List<PatternLockViewFixed.Dot> dots) {
            String code = PatternLockViewFixed.patternToString(patternLockView, dots);
            if (firstPattern == null) {
                if (dots.size() < MIN_PATTERN_DOTS) {
                    patternLockView.setViewMode(PatternLockViewFixed.VIEW_MODE_WRONG);
                    messageText.setText(toReset ? StringResources.prompt_reset_lock_pattern : StringResources.prompt_enter_lock_pattern);
                    patternLockView.postDelayed(clearPatternRunnable, 1000);
                    return;
                }
                firstPattern = code;
                messageText.setText(StringResources.prompt_reenter_lock_pattern);
                patternLockView.postDelayed(clearPatternRunnable, 500);
            } else if (firstPattern.equals(code)) {
                pattern = code;
                messageText.setText(StringResources.prompt_confirm_lock_pattern_success);
                doneButton.setEnabled(true);
            } else {
                // The drawings differ: both must be drawn again.
                firstPattern = null;
                patternLockView.setViewMode(PatternLockViewFixed.VIEW_MODE_WRONG);
                messageText.setText(toReset ? StringResources.prompt_reset_lock_pattern : StringResources.prompt_enter_lock_pattern);
                patternLockView.postDelayed(clearPatternRunnable, 1000);
            }
        }
    };

    public final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            if (pattern == null) {
                patternLockView.clearPattern();
            }
        }
    };

    /**
     * Saves the confirmed pattern; does nothing while there is none.
     */
    public void savePattern(String patternCode) {
        if (patternCode == null) {
            return;
        }
        startInitTask(patternCode);
    }

    /**
     * Stores the pattern as the lock (lock type 1) and returns RESULT_OK. First-run setup
     * (InitLockPatternActivity) overrides this to also lock the chosen apps.
     */
    public void startInitTask(String patternCode) {
        LockCodeUtils.savePatternCode(this, patternCode);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
