package com.jalmetix.boost.applock.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmetix.boost.applock.ui.view.PatternLockViewFixed;
import com.welvelix.common.ui.view.TitleBar;

import app.DrawableRes;
import app.IdRes;
import app.R;
import app.StringResources;
import app.applock.core.AppLockManager;
import app.applock.core.LockCodeUtils;
import app.applock.listener.ConfirmPatternCloseListener;
import app.applock.listener.ConfirmPatternResetListener;
import app.applock.listener.LockScreenActivity2;
import app.applock.ui.listener.PatternLockListener;
import app.lock.settings.AppLockSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirms the lock pattern. A pattern matching the stored hash unlocks at once; a wrong one is
 * shown in the wrong colour and cleared after 1 s.
 */
public class ConfirmLockPatternActivity extends LockScreenActivity2 {

    public PatternLockViewFixed patternLockView;
    public TextView messageText;
    public ViewGroup fingerprintContainer;

    @Override
    public View getInputView() {
        return fingerprintContainer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_lock_pattern);

        ArrayList<TitleBar.TitleButtonInfo> buttons = new ArrayList<>();
        // "Forgot" is offered only when a security question has been set.
        if (AppLockManager.getInstance(this).hasLockSecret()) {
            buttons.add(new TitleBar.TitleButtonInfo(
                    new TitleBar.IconInfo(DrawableRes.ic_title_button_forgot),
                    new TitleBar.TitleTextInfo(StringResources.forgot_confirm),
                    new ConfirmPatternResetListener(this)));
        }
        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_app_lock));
        titleBar.buttons = buttons;
        configure.setBackButton(new ConfirmPatternCloseListener(this));
        configure.apply();

        messageText = findViewById(IdRes.tv_message);
        messageText.setText(StringResources.prompt_confirm_lock_pattern);

        patternLockView = findViewById(IdRes.pattern_lock_view);
        patternLockView.setInStealthMode(AppLockSettings.isHidePatternPathEnabled(this));
        patternLockView.setTactileFeedbackEnabled(AppLockSettings.isVibrationFeedbackEnabled(this));
        patternLockView.patternListeners.add(patternListener);

        fingerprintContainer = findViewById(IdRes.rl_fingerprint_container);
    }

    @Override
    public void onDestroy() {
        patternLockView.removeCallbacks(clearPatternRunnable);
        patternLockView.patternListeners.remove(patternListener);
        super.onDestroy();
    }

    public final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            patternLockView.clearPattern();
        }
    };

    public final PatternLockListener patternListener = new PatternLockListener() {
        @Override
        public void onPatternCleared() {
            patternLockView.removeCallbacks(clearPatternRunnable);
        }

        @Override
        public void onPatternChanged(List<PatternLockViewFixed.Dot> dots) {
        }

        @Override
        public void onPatternStarted() {
            patternLockView.removeCallbacks(clearPatternRunnable);
        }

        @Override
        public void onPatternDetected(List<PatternLockViewFixed.Dot> dots) {
            String code = PatternLockViewFixed.patternToString(patternLockView, dots);
            if (LockCodeUtils.checkPattern(code, AppLockSettings.getPatternCodeHash(ConfirmLockPatternActivity.this))) {
                patternLockView.setViewMode(PatternLockViewFixed.VIEW_MODE_CORRECT);
                onUnlockSucceeded();
                finish();
            } else {
                patternLockView.setViewMode(PatternLockViewFixed.VIEW_MODE_WRONG);
                patternLockView.postDelayed(clearPatternRunnable, 1000);
            }
        }
    };
}
