/*
 * Checks a numeric PIN before unlocking. Dial pad keys append digits to a text field, and a text
 * watcher compares the field with the stored PIN hash once it holds four or more characters. A
 * match calls onUnlockSucceeded and closes the activity. Any other edit at that length schedules a
 * runnable on the shared handler that empties the field two seconds after the last change. The
 * title bar shows a reset action only when the lock manager reports a stored secret.
 */
package com.jalmetix.boost.applock.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.ui.view.dialpad.DialPadView;

import com.base.util.text.StringUtils;
import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.applock.core.AppLockManager;
import app.applock.core.LockCodeUtils;
import app.lock.settings.AppLockSettings;
import app.applock.listener.ConfirmPinBackspaceClickListener;
import app.applock.listener.ConfirmPinClearLongClickListener;
import app.applock.listener.ConfirmPinCloseListener;
import app.applock.listener.ConfirmPinResetListener;
import app.applock.listener.LockScreenActivity2;
import core.suite.common.ui.view.dialpad.DialPadTheme;

import java.util.ArrayList;

public class ConfirmLockPinActivity extends LockScreenActivity2 {
    public EditText pinEditText;
    public Handler handler;
    public ViewGroup fingerprintContainer;

    @Override
    public View getInputView() {
        // Returns null until onCreate assigns the container as its last step.
        return fingerprintContainer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_confirm_lock_pin);

        // Created before the text watcher is attached, because every edit of four or more
        // characters posts to this handler.
        handler = new Handler();

        initTitleBar();

        pinEditText = findViewById(IdRes.passwordEntry);

        // 键盘输入
        DialPadView dialPad = findViewById(IdRes.dialpad);
        DialPadTheme dialTheme = new DialPadTheme(this);

        // The checkmark key is registered with key code 256, which onDialKey treats as clear. The
        // last argument comes from the random-keyboard setting.
        dialPad.populateKeys(dialTheme, DialPadView.KeyItem.createSpacer(),
                DialPadView.KeyItem.createIcon(DrawableRes.ic_dialpad_checkmark, true, 256),
                AppLockSettings.isRandomPasswordKeyboardEnabled(this));
        dialPad.setOnDialPadListener(dialPadListener);
        dialPad.setTactileFeedbackEnabled(AppLockSettings.isVibrationFeedbackEnabled(this));

        // Attached only after the handler exists, since afterTextChanged calls into it.
        pinEditText.addTextChangedListener(new PinTextWatcher());

        ImageButton backspaceButton = findViewById(IdRes.btn_remove);
        backspaceButton.setOnClickListener(new ConfirmPinBackspaceClickListener(this));
        backspaceButton.setOnLongClickListener(new ConfirmPinClearLongClickListener(this));

        fingerprintContainer = findViewById(IdRes.rl_fingerprint_container);
    }

    private void initTitleBar() {
        TitleBar.TitleMode titleMode = TitleBar.TitleMode.View;
        ArrayList<TitleBar.TitleButtonInfo> viewTitleButtonList = new ArrayList<>();
        // With no stored secret the title bar gets no buttons, so the forgot action only appears
        // when there is something to reset.
        if (AppLockManager.getInstance(this).hasLockSecret()) {
            viewTitleButtonList.add(new TitleBar.TitleButtonInfo(
                    new TitleBar.IconInfo(DrawableRes.ic_title_button_forgot),
                    new TitleBar.TitleTextInfo(StringResources.forgot_confirm),
                    new ConfirmPinResetListener(this)));
        }

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        StringUtils.applyTitleMode(titleBar, StringResources.title_app_lock, configure, titleMode);
        titleBar.buttons = viewTitleButtonList;
        configure.setBackVisible(titleMode, true);
        configure.setBackButton(new ConfirmPinCloseListener(this));
        configure.apply();
    }

    public final DialPadView.OnDialPadListener dialPadListener = new DialPadView.OnDialPadListener() {
        @Override
        public void onDialKey(int keyCode) {
            // 256 is the code given to the checkmark key in onCreate. Emptying the field fires
            // afterTextChanged, which removes any pending clear and resets previousLength.
            if (keyCode == 256) { // clear
                pinEditText.setText("");

            } else {
                String oldText = pinEditText.getText().toString();
                // Appends the key code as decimal text, so "12" followed by key 3 becomes "123".
                // Each setText re-runs the watcher.
                pinEditText.setText(String.format("%s%s", oldText, keyCode));
            }
        }
    };

    public Runnable clearPinRunnable = new Runnable() {
        @Override
        public void run() {
            pinEditText.setText("");
        }
    };

    public class PinTextWatcher implements TextWatcher {

        public int previousLength;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Removing the pending clear first means every edit restarts the two-second window
            // instead of stacking runnables.
            handler.removeCallbacks(clearPinRunnable);

            String inputCode = pinEditText.getText().toString();

            if (inputCode.length() < 4) {
                // Resetting to 0 makes the next length of four count as growth, so the check runs
                // then.
                previousLength = 0;
                return;
            }

            // 输入4位或更多之后，从现在开始两秒清除输入
            handler.postDelayed(clearPinRunnable, 2000);

            // 输入变短了，后退键被按下
            if (inputCode.length() < previousLength) {
                // A drop such as 5 to 4 after backspace skips the check but keeps the clear
                // scheduled.
                previousLength = inputCode.length();
                return;
            }
            previousLength = inputCode.length();

            // For input "1234", lengths 1 to 3 return early and the hash check first runs at
            // length 4. A non-match leaves the two-second clear pending.
            if (LockCodeUtils.checkPin(inputCode, AppLockSettings.getPinCodeHash(ConfirmLockPinActivity.this))) {
                // 正确的密码，不再需要延迟清除
                handler.removeCallbacks(clearPinRunnable);

                // Unlock success is reported before finish, so it runs while the activity is still
                // live.
                onUnlockSucceeded();
                finish();
            }
        }
    }
}
