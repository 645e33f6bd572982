/*
 * Shows the stored security question and collects the user's answer for a password reset. onCreate
 * fills the question from the security_question setting and keeps the answer field in
 * answerEditText. The confirm button gets a ResetPasswordConfirmListener that receives this
 * activity, and the back button gets a close listener.
 */
package com.jalmetix.boost.applock.ui.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelix.common.ui.view.TitleBar;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.ui.activity.BaseActivity;
import app.applock.listener.ResetPasswordCloseListener;
import app.applock.listener.ResetPasswordConfirmListener;
import app.lock.settings.AppLockSettings;

/**
 * Reset Password Page, let user input correct reset answer here.
 */
public class AppLockResetPasswordActivity extends BaseActivity {
    /**
     * Assigned in onCreate; the confirm listener is given this activity rather than the typed
     * text.
     */
    public EditText answerEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_applock_reset_password);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer titleBarConfigure = titleBar.getConfigure();
        titleBarConfigure.setTitle(TitleBar.TitleMode.View,
                titleBar.getContext().getString(StringResources.title_reset_password));
        titleBarConfigure.setBackButton(new ResetPasswordCloseListener(this));
        titleBarConfigure.apply();

        TextView questionText = findViewById(IdRes.tv_question);
        // With no question stored, null is passed and the TextView shows empty text.
        questionText.setText(AppLockSettings.store.getString(this, "security_question", null));
        answerEditText = findViewById(IdRes.et_answer);
        findViewById(IdRes.btn_confirm).setOnClickListener(new ResetPasswordConfirmListener(this));
    }
}
