package com.jalmetix.boost.applock.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.ui.view.dialpad.DialPadView;

import app.DrawableRes;
import app.IdRes;
import app.R;
import app.StringResources;
import app.applock.listener.ChooseLockPinCloseClickListener;
import app.applock.listener.PinBackspaceListener;
import app.applock.listener.PinClearLongClickListener;
import app.applock.listener.PinDialPadListener;
import app.applock.listener.PinTextWatcher;
import app.core.Logger;
import app.lock.settings.AppLockSettings;
import app.ui.activity.BaseActivity;
import core.suite.common.ui.view.dialpad.DialPadTheme;

/**
 * Sets a new lock PIN: it is typed once (SetPassword, or ResetPassword when opened with
 * "to_reset"), checked by validateInput, then typed again (ConfirmPinCode). A second entry that
 * differs goes to ConfirmWrong, where the PIN is typed from the start. The dial pad's checkmark
 * key (code 100) continues; PinDialPadListener saves the PIN once both entries match.
 */
public class ChooseLockPinActivity extends BaseActivity {

    public static final Logger LOG = Logger.forClass(ChooseLockPinActivity.class);

    public static final int MIN_PIN_LENGTH = 4;
    public static final int MAX_PIN_LENGTH = 16;

    public enum Stage {
        SetPassword,
        ResetPassword,
        ConfirmPinCode,
        ConfirmWrong
    }

    public Stage stage = Stage.SetPassword;
    public String firstPin;
    public EditText pinEditText;
    public TextView messageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_lock_pin);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_app_lock));
        configure.setBackButton(new ChooseLockPinCloseClickListener(this));
        configure.apply();

        messageText = findViewById(IdRes.tv_message);
        pinEditText = findViewById(IdRes.passwordEntry);
        pinEditText.addTextChangedListener(new PinTextWatcher(this));

        DialPadView dialPad = findViewById(IdRes.dialpad);
        // The right-hand key is the checkmark, code 100, which PinDialPadListener treats as
        // "continue".
        dialPad.populateKeys(new DialPadTheme(this), DialPadView.KeyItem.createSpacer(),
                DialPadView.KeyItem.createIcon(DrawableRes.ic_dialpad_checkmark, true, 100), false);
        dialPad.setOnDialPadListener(new PinDialPadListener(this));
        dialPad.setTactileFeedbackEnabled(AppLockSettings.isVibrationFeedbackEnabled(this));

        ImageButton backspaceButton = findViewById(IdRes.btn_remove);
        backspaceButton.setOnClickListener(new PinBackspaceListener(this));
        backspaceButton.setOnLongClickListener(new PinClearLongClickListener(this));

        boolean toReset = getIntent().getBooleanExtra("to_reset", false);
        updateStage(toReset ? Stage.ResetPassword : Stage.SetPassword);
    }

    /**
     * Null when the PIN can be used, else the message to show: too short, too long or not only
     * digits.
     */
    public String validateInput(String input) {
        if (input.length() < MIN_PIN_LENGTH) {
            return getString(StringResources.lockpassword_passcode_too_short, MIN_PIN_LENGTH);
        }
        if (input.length() > MAX_PIN_LENGTH) {
            return getString(StringResources.lockpassword_passcode_too_long);
        }
        if (!TextUtils.isDigitsOnly(input)) {
            return getString(StringResources.lockpassword_passcode_contains_non_digits);
        }
        return null;
    }

    /**
     * Moves to the stage: the entry is cleared and the stage's prompt is shown.
     */
    public void updateStage(Stage stage) {
        this.stage = stage;
        pinEditText.setText(null);
        switch (stage) {
            case SetPassword:
                messageText.setText(StringResources.lockpassword_choose_your_passcode_header);
                break;
            case ResetPassword:
                messageText.setText(StringResources.lockpassword_reset_your_passcode_header);
                break;
            case ConfirmPinCode:
                messageText.setText(StringResources.lockpassword_confirm_your_passcode_header);
                break;
            case ConfirmWrong:
                messageText.setText(StringResources.lockpassword_confirm_passwords_dont_match);
                break;
        }
    }
}
