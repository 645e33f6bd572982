/*
 * Developer screen for the junk-clean feature: a ThinkList of toggles and actions backed by
 * MireRiaConfig.PREFS and bound to MireRiaDeveloperPresenter through @PresenterBinding. Item ids
 * route every click: 1 stores the show-junk-paths flag, 2 and 3 call the presenter, and 4 controls
 * a debug reminder interval in milliseconds. Turning item 4 on is intercepted to show
 * DebugIntervalDialogFragment, which parses seconds, stores milliseconds and rebuilds the list,
 * while turning it off stores -1 and rebuilds. The presenter reports back through setCurrentPath,
 * showScanStart and showProgress, which show a progress dialog, toasts, and dismiss that dialog by
 * tag.
 */
package com.jalmetix.boost.mireria.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.jalmetix.boost.mireria.ui.presenter.MireRiaDeveloperPresenter;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import app.R;
import common.text.StringUtils;
import app.mireria.MireRiaConfig;
import app.mireria.ui.contract.JunkScanView;
import app.mireria.ui.contract.ScanProgressView;
import app.mireria.ui.listener.DeveloperCloseClickListener;
import app.ui.activity.BaseActivity;
import app.ui.dialog.AlertDialogFragment;
import common.ui.mvp.annotation.PresenterBinding;
import common.ui.thinklist.TextThinkItem;
import common.ui.thinklist.ThinkItem;
import common.ui.thinklist.ToggleThinkItem;
import app.util.datetime.TimeUtils;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(MireRiaDeveloperPresenter.class)
public class MireRiaDeveloperActivity extends BaseActivity<JunkScanView>
        implements ScanProgressView {

    /**
     * shouldToggle decides whether a tap may flip a toggle; onToggleButtonClick reacts to the
     * flip.
     */
    public final ToggleThinkItem.ToggleButtonClickListener toggleListener = new ToggleThinkItem.ToggleButtonClickListener() {
        @Override
        public void onToggleButtonClick(View view, int position, int itemId, boolean isOn) {
            switch (itemId) {
                case 1: {
                    // Item 1 writes the flag straight to prefs; buildItemList reads it back as the
                    // toggle's state.
                    MireRiaConfig.PREFS.setBoolean(MireRiaDeveloperActivity.this, "show_junk_paths_enabled", isOn);
                    break;
                }
                case 4: {
                    if (!isOn) {
                        // -1 is stored as the off value; buildItemList treats any value of 0 or
                        // less as off, so the rebuilt row shows the toggle off with no seconds
                        // comment.
                        MireRiaConfig.PREFS.setLong(MireRiaDeveloperActivity.this, "debug_remind_junk_clean_interval", -1);
                        refreshItems(MireRiaDeveloperActivity.this);
                    }

                    break;
                }
                default: {
                    break;
                }
            }
        }

        @Override
        public boolean shouldToggle(View view, int position, int itemId, boolean isOn) {
            switch (itemId) {
                case 4: {
                    // When isOn is false here the tap is refused and the interval dialog opens
                    // instead; the toggle only shows on after the dialog saves a positive value
                    // and rebuilds the list.
                    if (!isOn) {
                        DebugIntervalDialogFragment fragment = new DebugIntervalDialogFragment();
                        fragment.showHost(MireRiaDeveloperActivity.this, "ChangeTorreNorIntervalDialogFragment");

                        return false;
                    }

                    break;
                }
                default: {
                    return true;
                }
            }

            // Item 4 with isOn true reaches here, so that flip is allowed and onToggleButtonClick
            // then stores -1.
            return true;
        }
    };

    /**
     * Only items 2 and 3 register this listener; the interval row (id 0) has no click handling.
     */
    public final ThinkItem.ThinkItemClickListener itemClickListener = new ThinkItem.ThinkItemClickListener() {
        @Override
        public void onThinkItemClick(View view, int position, int itemId) {
            switch (itemId) {
                case 2: {
                    getPresenter().onScanFinish();
                    break;
                }
                case 3: {
                    getPresenter().onScanStart();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    @Override
    public void setCurrentPath(String path) {
        getApplicationContext();

        String result = "Cleaning...";

        // Shows a progress dialog with the fixed text "Cleaning..." and the path as the
        // parameter's listenerId; showProgress later dismisses it by the same tag.
        ProgressDialogFragment.Parameter params = new ProgressDialogFragment.Parameter();
        params.message = result;
        params.listenerId = path;

        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("parameter", params);
        fragment.setArguments(args);
        fragment.listener = null;
        fragment.show(getSupportFragmentManager(), "cleaning_empty_folders_progress_dialog");
    }

    @Override
    public void showScanStart() {
        Toast.makeText(this, "Create junks complete.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showProgress(int cleanedFolderCount) {
        // Dismisses the dialog under the tag used in setCurrentPath, then reports the count, e.g.
        // 12 gives "12 empty folders cleaned!".
        TimeUtils.dismissDialog(this, "cleaning_empty_folders_progress_dialog");
        Toast.makeText(this, cleanedFolderCount + " empty folders cleaned!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_developer);
        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, "Junk Clean");
        configure.setBackButton(new DeveloperCloseClickListener(this));
        configure.apply();

        // Built after setContentView because the list view tl_main is looked up inside.
        buildItemList();
    }

    /**
     * Rebuilds the whole list from prefs on each call, which is how refreshItems shows changed
     * values.
     */
    public final void buildItemList() {
        List<ThinkItem> thinkItems = new ArrayList<>();

        ToggleThinkItem toggleItem = new ToggleThinkItem(
                this, 1, "Show Junk Paths",
                MireRiaConfig.PREFS.getBoolean(this, "show_junk_paths_enabled", false));
        toggleItem.setToggleButtonClickListener(this.toggleListener);
        thinkItems.add(toggleItem);

        TextThinkItem actionItem = new TextThinkItem(this, 2, "Create Junks");
        actionItem.setThinkItemClickListener(this.itemClickListener);
        thinkItems.add(actionItem);

        actionItem = new TextThinkItem(this, 3, "Clean Empty Folders");
        actionItem.setThinkItemClickListener(this.itemClickListener);
        thinkItems.add(actionItem);

        // Default 86400000 ms is 24 hours, rendered through formatDuration as the row's comment.
        long torreNorInterval = MireRiaConfig.PREFS.getLong(this, "remind_junk_interval", 86400000L);
        TextThinkItem intervalItem = new TextThinkItem(this, 0, "Junk Clean Reminder Interval");
        intervalItem.setComment(TimeUtils.formatDuration(torreNorInterval));
        thinkItems.add(intervalItem);

        // Default 0 means off. Example: a stored 30000 gives the toggle on with comment "30s";
        // integer division turns 1500 into "1s".
        long debugInterval = MireRiaConfig.PREFS.getLong(this,
                "debug_remind_junk_clean_interval", 0);
        ToggleThinkItem torreNorIntervalToggleItem = new ToggleThinkItem(
                this, 4, "Debug Auto Boost Interval", debugInterval > 0);
        if (debugInterval > 0) {
            torreNorIntervalToggleItem.setComment((debugInterval / 1000) + "s");
        }
        torreNorIntervalToggleItem.setToggleButtonClickListener(this.toggleListener);
        thinkItems.add(torreNorIntervalToggleItem);

        ThinkList main_tl = findViewById(R.id.tl_main);
        // The items are bound to the ThinkList in the order they were added above.
        StringUtils.bindItems(thinkItems, main_tl);
    }

    /**
     * Static entry point used by the toggle listener and the interval dialog to rebuild the list
     * after a pref change.
     */
    public static void refreshItems(final MireRiaDeveloperActivity activity) {
        activity.buildItemList();
    }

    /**
     * Collects a debug interval in seconds and saves it as milliseconds; invalid input shakes the
     * field and keeps the dialog open.
     */
    public static class DebugIntervalDialogFragment extends AlertDialogFragment<MireRiaDeveloperActivity> {
        public MaterialEditText intervalEditText;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Without a context the base class's createDialog() is returned and no edit field is
            // built.
            if (getContext() == null) {
                return createDialog();
            }

            this.intervalEditText = new MaterialEditText(getContext());
            this.intervalEditText.setMetTextColor(ContextCompat.getColor(getContext(), R.color.th_dialog_content_text));
            this.intervalEditText.setFloatingLabel(2);
            this.intervalEditText.setHint("Interval seconds");
            this.intervalEditText.setFloatingLabelText(null);
            // Digits and a decimal point can be typed, but parsing below accepts only whole
            // numbers, so "1.5" is rejected.
            this.intervalEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            this.intervalEditText.setSingleLine(true);

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.setMargins(
                    this.getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                    this.getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical),
                    this.getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                    this.getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical));

            this.intervalEditText.setLayoutParams(itemParams);

            Builder builder = new Builder(getActivity());
            builder.title = "Debug Junk Clean Reminder Interval";
            builder.customView = this.intervalEditText;
            // The button is registered here; its click handler is replaced in onResume.
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                // Do Nothing
            });

            return builder.create();
        }

        @Override
        public void onResume() {
            super.onResume();

            // The positive button is handled here so that invalid input keeps the dialog open
            Button okButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast assumes the host is always a MireRiaDeveloperActivity.
                    MireRiaDeveloperActivity activity = (MireRiaDeveloperActivity) getActivity();

                    String intervalValue = intervalEditText.getText().toString();
                    // An empty field shakes and returns without saving or dismissing.
                    if (TextUtils.isEmpty(intervalValue)) {
                        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                        intervalEditText.startAnimation(shake);

                        return;
                    }

                    long newIntervalMilli;
                    try {
                        // Input is trimmed and read as seconds, e.g. " 45 " becomes 45000 ms; a
                        // negative value such as "-5" is stored as -5000, which the list shows as
                        // off.
                        newIntervalMilli = Long.parseLong(intervalValue.trim()) * 1000L;
                    } catch (NumberFormatException e) {
                        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                        intervalEditText.startAnimation(shake);

                        return;
                    }

                    MireRiaConfig.PREFS.setLong(
                            activity, "debug_remind_junk_clean_interval", newIntervalMilli);

                    // The list is rebuilt before dismissing so the toggle row shows the new
                    // seconds value.
                    MireRiaDeveloperActivity.refreshItems(activity);

                    DebugIntervalDialogFragment.this.dismiss();

                }
            });
        }
    }
}
