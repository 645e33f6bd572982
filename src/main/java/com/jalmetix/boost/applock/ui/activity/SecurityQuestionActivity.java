/*
 * Lets the user choose a security question and enter its answer for the app lock. onCreate shows
 * the stored question, or the first entry of the question array when none is stored, together with
 * the stored answer after decrypting it with LockCodeUtils.hashKey. Saving and closing are handed
 * to listener objects that receive this activity. SecurityQuestionDialogFragment lists the same
 * question array, marks the question currently shown, and on a pick writes it into mTvQuestion and
 * clears mEtAnswer. The two view fields are public so that the fragment and those listeners can
 * read and change them.
 */
package com.jalmetix.boost.applock.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.main.R;
import app.applock.core.LockCodeUtils;
import app.lock.settings.AppLockSettings;
import app.applock.listener.LockTimingActivity;
import app.applock.listener.SecurityQuestionChooseClickListener;
import app.applock.listener.SecurityQuestionCloseClickListener;
import app.applock.listener.SecurityQuestionSaveClickListener;
import app.core.crypto.ConfigReader;
import app.ui.dialog.AlertDialogFragment;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class SecurityQuestionActivity extends LockTimingActivity {

    /**
     * Holds the question currently chosen. The dialog fragment reads its text to mark the selected
     * item and writes the new pick back into it.
     */
    public TextView mTvQuestion;
    public EditText mEtAnswer;

    /**
     * Single source of the question list. Both the fallback in onCreate and the picker dialog read
     * the same array, so the first entry and the list positions agree.
     */
    public static String[] getQuestions(Context context) {
        Resources r = context.getResources();
        return r.getStringArray(R.array.retrieve_pwd_questions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_security_question);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurer configurer = titleBar.getConfigure();
        configurer.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(R.string.title_set_security_question));
        configurer.setBackButton(new SecurityQuestionCloseClickListener(this));
        configurer.apply();

        View viewQuestion = findViewById(R.id.v_question);
        viewQuestion.setOnClickListener(new SecurityQuestionChooseClickListener(this));
        mTvQuestion = findViewById(R.id.tv_question);
        String question = AppLockSettings.store
                .getString(this, "security_question", null);
        // A null value means no question has been saved yet, so the first array entry is shown. If
        // the array were empty, questions[0] would throw.
        if (question == null) {
            String[] questions = getResources().getStringArray(R.array.retrieve_pwd_questions);
            question = questions[0];
        }
        mTvQuestion.setText(question);

        mEtAnswer = findViewById(R.id.et_answer);

        String answer = AppLockSettings.getEncryptedSecurityAnswer(this);

        // Decryption is only attempted on a non-empty stored value; a null or empty stored answer
        // leaves the answer field blank.
        if (!TextUtils.isEmpty(answer)) {
            String hashKey = LockCodeUtils.hashKey;
            answer = ConfigReader.decrypt(hashKey, answer);
        } else {
            answer = null;
        }

        mEtAnswer.setText(answer);

        Button btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new SecurityQuestionSaveClickListener(this));
    }


    public static class SecurityQuestionDialogFragment extends AlertDialogFragment<SecurityQuestionActivity> {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String[] questions = SecurityQuestionActivity.getQuestions(getActivity());

            final List<ListItem> items = new ArrayList<>(questions.length);
            SecurityQuestionActivity host = (SecurityQuestionActivity) getHost();
            // getHost() can be null when the fragment is not attached to its activity; current is
            // then null and no item is marked as selected.
            String current = host != null ? host.mTvQuestion.getText().toString() : null;
            int i = 0;
            for (String question : questions) {
                // Each item's id is its position in the array, and items are added in array order,
                // so the `which` index in the click listener maps straight back to this list.
                ListItem item = new ListItem(i, question);
                // Selection is matched by exact text, so a shown question that is not in the
                // current array, such as one saved in another language, leaves every item
                // unmarked.
                item.selected = question.equals(current);
                items.add(item);
                i++;
            }

            Builder builder = new Builder(getActivity());
            builder.setTitle(R.string.question);

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SecurityQuestionActivity activity = (SecurityQuestionActivity) getHost();
                    if (activity != null) {
                        String question = items.get(which).title.toString();
                        activity.mTvQuestion.setText(question);
                        activity.mEtAnswer.requestFocus();
                        // The answer is cleared because any answer already typed belonged to the
                        // previously shown question.
                        activity.mEtAnswer.setText(null);
                    }
                    // The dialog is dismissed even when the host is gone and nothing was updated.
                    dismiss();
                }
            };

            builder.listItems = items;
            builder.listListener = listener;
            // Taps are handled only through listListener, which applies the pick and closes the
            // dialog; no single-choice callback is set.
            builder.singleChoiceListener = null;
            return builder.create();
        }
    }
}
