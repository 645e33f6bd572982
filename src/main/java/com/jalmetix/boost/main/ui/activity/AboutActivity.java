package com.jalmetix.boost.main.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.jalmetix.boost.main.ui.activity.developer.DeveloperActivity;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welvelix.common.ui.view.TitleBar;

import app.ui.dialog.AlertDialogFragment;
import app.AppAnimations;
import app.ColorRes;
import lib.optimize.boost.DimenRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.applock.core.LockCodeUtils;
import app.util.AppPrefs;
import app.ui.activity.BaseActivity;
import app.util2.ReminderUtils;
import app.ui.listener.AboutCloseListener;

public class AboutActivity extends BaseActivity {
    /**
     * Must run after setContentView, since every view here comes from findViewById on the inflated
     * layout; onCreate calls it last.
     */
    public final void setupViews() {
        TextView versionTextView = findViewById(IdRes.tv_version);
        ReminderUtils.getVersionName();
        // Appends to whatever text the layout already holds. With a label "Version" the result is
        // "Version 4.3.43", or "Version 4.3.43-268" when debug mode is enabled in prefs.
        versionTextView.setText(String.format("%s %s%s", versionTextView.getText(), "4.3.43",
                AppPrefs.isDebugEnabled(this) ? "-268" : ""));

        ImageView appIconImageView = findViewById(IdRes.iv_icon);
        appIconImageView.setClickable(true);

        TextView copyrightTextView = findViewById(IdRes.tv_copy_right);
        copyrightTextView.setClickable(true);

        copyrightTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Context context = getApplicationContext();
                // Defaults to false, so the first long press shows the password dialog; only a
                // correct password in that dialog writes true.
                boolean developerDoorOpened = AppPrefs.prefs.getBoolean(context, "developer_door_opened", false);
                if (!developerDoorOpened) {
                    DeveloperPasswordDialog dialogFragment = new DeveloperPasswordDialog();
                    dialogFragment.show(getSupportFragmentManager(), "developerPanelConfirmDialog");
                } else {
                    Intent intent = new Intent(AboutActivity.this, DeveloperActivity.class);
                    startActivity(intent);
                    // Finishing here keeps About off the back stack behind the developer screen.
                    AboutActivity.this.finish();
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        TextView privacyPolicyTextView = findViewById(IdRes.tv_privacy_policy);
        privacyPolicyTextView.setOnClickListener(view -> {
            Intent intent = new Intent(AboutActivity.this, PrivacyActivity.class);
            startActivity(intent);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_about);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configurer = titleBar.getConfigure();
        configurer.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.about));
        configurer.setBackButton(new AboutCloseListener(this));
        configurer.apply();

        setupViews();
    }

    /**
     * Declared public static so the fragment manager can re-create it on its own after a
     * configuration change.
     */
    public static class DeveloperPasswordDialog extends AlertDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final MaterialEditText editText = new MaterialEditText(getActivity());
            editText.setMetTextColor(ContextCompat.getColor(getContext(), ColorRes.th_dialog_content_text));
            editText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
            editText.setHint("Hello?");
            editText.setFloatingLabelText(null);
            editText.setSingleLine(true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(
                    getResources().getDimensionPixelSize(DimenRes.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(DimenRes.th_dialog_content_padding_vertical),
                    getResources().getDimensionPixelSize(DimenRes.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(DimenRes.th_dialog_content_padding_vertical));
            editText.setLayoutParams(layoutParams);
            // The text class plus the password variation masks the typed characters.
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

            Builder builder = new Builder(getActivity());
            builder.title = "Should I open the door for you?";
            builder.customView = editText;
            // The listener passed here is null; the real handler is set on the button in onShow.
            // That handler replaces the default close-on-click, so a wrong entry keeps the dialog
            // open.
            builder.setPositiveButton(StringResources.ok, null);
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    // getButton only returns the button once the dialog has been shown, which is
                    // why this lookup sits in the show listener.
                    Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String text = editText.getText().toString();
                            boolean isPasswordMatch = false;
                            // Empty input is never hashed and falls through to the shake below.
                            if (!TextUtils.isEmpty(text)) {
                                String password = LockCodeUtils.hash(text);
                                // The hash output is compared case-sensitively with a fixed
                                // string, so the hash must produce exactly this form.
                                if (password.equals("D21AB75A8624C360F210202EC2745B374A3E883C17506835F66CF1FF40EDC681FB585B44")) {
                                    isPasswordMatch = true;
                                    FragmentActivity activity = getActivity();
                                    AppPrefs.prefs.setBoolean(activity, "developer_door_opened", true);
                                    Intent intent = new Intent(getActivity(), DeveloperActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();
                                    // Also finishes the hosting About activity, so going back from
                                    // the developer screen does not land on it.
                                    getActivity().finish();
                                }
                            }

                            if (!isPasswordMatch) {

                                // Shake feedback for a wrong or empty entry; the dialog stays up
                                // for another try.
                                Animation shakeAnim = AnimationUtils.loadAnimation(getActivity(), AppAnimations.shake);
                                editText.startAnimation(shakeAnim);
                            }
                        }
                    });
                }

            });
            return dialog;
        }
    }
}
