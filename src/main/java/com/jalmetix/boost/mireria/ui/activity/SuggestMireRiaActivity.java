/*
 * Shows a reminder that junk can be cleaned, with the size taken from the junk_size_to_clean
 * extra; without that extra the activity finishes right after creation. Clean now opens
 * ScanJunkActivity and closes the prompt, and close just finishes. The more button opens
 * DisableMireRiaReminderDialog, whose disable button turns the cleaning reminder off through
 * MireRiaConfig.
 */
package com.jalmetix.boost.mireria.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.R;
import app.mireria.MireRiaConfig;
import app.ui.activity.BaseActivity;

import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for all three buttons and tells them apart by view id in onClick.
 */
public class SuggestMireRiaActivity extends BaseActivity implements View.OnClickListener {

    public TextView messageView;

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_clean_now) {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();

            tracker.checkInitialized();

            // Finishing right after starting the scan keeps this prompt off the back stack.
            startActivity(new Intent(this, ScanJunkActivity.class));
            finish();
        } else if (viewId == R.id.btn_more) {
            DisableMireRiaReminderDialog dialogFragment = new DisableMireRiaReminderDialog();
            dialogFragment.showHost(this, "DisableMireRiaReminderDialogFragment");
        } else if (viewId == R.id.btn_close) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_suggest_junk_clean);

        messageView = findViewById(R.id.tv_msg);
        ImageView closeButton = findViewById(R.id.btn_close);
        ImageView moreButton = findViewById(R.id.btn_more);
        Button cleanNowButton = findViewById(R.id.btn_clean_now);

        cleanNowButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        Intent intent = getIntent();
        String junkSizeToClean = intent.getStringExtra("junk_size_to_clean");
        if (!TextUtils.isEmpty(junkSizeToClean)) {
            // The formatted message is parsed as HTML, so markup in the string resource is
            // rendered.
            messageView.setText(Html.fromHtml(getString(R.string.msg_remind_auto_junk_clean, junkSizeToClean)));
        } else {
            finish();
        }
    }

    public static class DisableMireRiaReminderDialog extends AlertDialogFragment<SuggestMireRiaActivity> {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Builder builder = new Builder(getActivity());
            builder.setTitle(R.string.title_junk_clean);
            builder.message = builder.context.getString(R.string.desc_disable_junk_clean_remind);
            // Disable sets the reminder setting to off. The null check covers a dialog that is no
            // longer attached to an activity.
            builder.setNegativeButton(R.string.disable, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final FragmentActivity activity = getActivity();

                    if (activity != null) {
                        MireRiaConfig.setRemindCleanJunkEnabled(activity, false);

                        AnalyticsTracker tracker = AnalyticsTracker.getInstance();

                        Map<String, Object> values = new HashMap<>();
                        values.put("where", "JunkReminderPage");
                        tracker.checkInitialized();
                    }
                }
            });
            // Not now has no listener, so it only dismisses the dialog.
            builder.setPositiveButton(R.string.not_now, null);
            return builder.create();
        }

        @Override
        public void onStart() {
            super.onStart();

            // The recoloring happens in onStart because the dialog's buttons exist only once it is
            // shown. The negative button is tinted gray.
            final Context context = getContext();
            if (context != null) {
                Button nagativeButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
                nagativeButton.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }
    }
}
