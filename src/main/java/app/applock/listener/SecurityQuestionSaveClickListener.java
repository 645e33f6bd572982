/*
 * Saves the chosen security question with an encrypted answer, then closes the screen. The answer
 * is trimmed, DES-encrypted with a key loaded from configuration, and stored as hex text through
 * the lock preferences.
 */
package app.applock.listener;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalmetix.boost.applock.ui.activity.SecurityQuestionActivity;

import app.AppAnimations;
import app.applock.core.LockCodeUtils;
import app.lock.settings.LockPreferences;
import app.core.crypto.ConfigReader;
import app.util4.HexUtils;

import java.security.Key;

import javax.crypto.Cipher;

public class SecurityQuestionSaveClickListener implements View.OnClickListener
{
    public final SecurityQuestionActivity activity;

    public SecurityQuestionSaveClickListener(SecurityQuestionActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        // A blank or whitespace-only answer shakes the field and returns, so nothing is saved and
        // the screen stays open.
        if(activity.mEtAnswer.getText().toString().trim().length() <= 0)
        {
            Animation shake = AnimationUtils.loadAnimation(activity, AppAnimations.th_shake);
            activity.mEtAnswer.startAnimation(shake);
            return;
        }

        String question = activity.mTvQuestion.getText().toString().trim();
        String answer = activity.mEtAnswer.getText().toString().trim();
        Key key = ConfigReader.loadKey(LockCodeUtils.hashKey);
        String encryptedAnswer = null;
        // If no key loads, the answer stays null; if encryption throws, the exception is logged
        // and it also stays null. The question is saved in both cases.
        if(key != null)
        {
            try
            {
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                // The trimmed answer is encoded as UTF-8 bytes before encryption, and the cipher
                // output is hex-encoded so it can be stored as text.
                byte[] encrypted = cipher.doFinal(answer.getBytes("UTF8"));
                encryptedAnswer = HexUtils.toHex(encrypted);
            }
            catch(Exception e)
            {
                ConfigReader.LOG.e(e.getMessage(), e);
            }
        }
        LockPreferences.getInstance(activity).saveSecurityQuestion(question, encryptedAnswer);
        activity.finish();
    }
}
