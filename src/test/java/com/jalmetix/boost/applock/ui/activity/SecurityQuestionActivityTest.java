package com.jalmetix.boost.applock.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmetix.boost.applock.service.AppLockMonitorServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.IdRes;
import app.applock.core.LockCodeUtils;
import app.lock.settings.AppLockSettings;

@RunWith(RobolectricTestRunner.class)
public class SecurityQuestionActivityTest {

    @Test
    public void savedAnswerIsEncryptedAndResetsThePassword() {
        AppLockMonitorServiceTest.resetAppLock();
        SecurityQuestionActivity setup = Robolectric.buildActivity(SecurityQuestionActivity.class).setup().get();
        String question = ((TextView) setup.findViewById(IdRes.tv_question)).getText().toString();
        ((EditText) setup.findViewById(IdRes.et_answer)).setText(" Rex ");
        setup.findViewById(IdRes.btn_save).performClick();
        assertTrue(setup.isFinishing());

        String stored = AppLockSettings.getEncryptedSecurityAnswer(setup);
        assertFalse("Rex".equals(stored));
        assertTrue(LockCodeUtils.verifyRecoveryCode(setup, "rex"));
        assertFalse(LockCodeUtils.verifyRecoveryCode(setup, "Max"));

        // Opening the screen again shows the stored answer decrypted.
        SecurityQuestionActivity again = Robolectric.buildActivity(SecurityQuestionActivity.class).setup().get();
        assertEquals("Rex", ((EditText) again.findViewById(IdRes.et_answer)).getText().toString());

        // Reset: a wrong answer keeps the user here, the right one opens the chooser of the lock type in use.
        LockCodeUtils.savePinCode(setup, "1234");
        AppLockResetPasswordActivity reset = Robolectric.buildActivity(AppLockResetPasswordActivity.class).setup().get();
        assertEquals(question, ((TextView) reset.findViewById(IdRes.tv_question)).getText().toString());
        EditText answer = reset.findViewById(IdRes.et_answer);
        answer.setText("Max");
        reset.findViewById(IdRes.btn_confirm).performClick();
        assertNull(shadowOf(reset).getNextStartedActivity());
        answer.setText("REX");
        reset.findViewById(IdRes.btn_confirm).performClick();
        Intent next = shadowOf(reset).getNextStartedActivity();
        assertEquals(ChooseLockPinActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("to_reset", false));
        assertTrue(reset.isFinishing());
    }
}
