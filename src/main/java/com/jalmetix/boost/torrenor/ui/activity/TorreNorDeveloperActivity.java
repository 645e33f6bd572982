/*
 * Developer screen that shows the stored auto-boost interval and a toggle for a debug override,
 * both read from TorreNorSettings.prefs. The debug value is kept in milliseconds under
 * debug_auto_boost_interval, and any value of 0 or less counts as off. Turning the toggle on opens
 * ChangeTorreNorIntervalDialogFragment to enter seconds, and turning it off stores -1. Both paths
 * then call refreshFromActivity, which rebuilds the list from prefs, so the toggle shown always
 * reflects the stored value.
 */
package com.jalmetix.boost.torrenor.ui.activity;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import app.AppAnimations;
import app.ColorRes;
import app.booster.core.DimenRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.torrenor.TorreNorSettings;
import app.torrenor.ui.TorreNorDeveloperCloseListener;
import app.ui.activity.BaseActivity;
import app.ui.dialog.AlertDialogFragment;
import app.common.base.ui.list.CommentItem;
import app.common.base.ui.list.ToggleItem;
import lib.helper.shared.util.StringUtils;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class TorreNorDeveloperActivity extends BaseActivity {

    /**
     * Only groupPosition 1 is handled; refreshList builds the debug ToggleItem with 1 as its
     * second argument.
     */
    public final ToggleItem.ToggleButtonClickListener toggleButtonListener = new ToggleItem.ToggleButtonClickListener() {

        // Switching the debug interval on asks for a value first instead of toggling directly
        @Override
        public boolean shouldToggle(View view, int position, int groupPosition, boolean isOn) {
            // Returning false leaves the toggle off. Once the dialog stores a positive value,
            // refreshList redraws the item as on.
            if (groupPosition == 1) {
                if (!isOn) {
                    new ChangeTorreNorIntervalDialogFragment().showHost(
                            TorreNorDeveloperActivity.this, "ChangeTorreNorIntervalDialogFragment");
                    return false;
                }
            }

            return true;
        }

        @Override
        public void onToggled(View view, int position, int groupPosition, boolean isOn) {
            // Here isOn is the state after toggling: when it has become off, -1 is stored, which
            // refreshList reads as disabled.
            if (groupPosition == 1) {
                if (!isOn) {
                    TorreNorSettings.prefs.setLong(TorreNorDeveloperActivity.this, "debug_auto_boost_interval", -1L);
                    TorreNorDeveloperActivity.refreshFromActivity(TorreNorDeveloperActivity.this);
                }
            }
        }
    };

    public static class ChangeTorreNorIntervalDialogFragment extends AlertDialogFragment<TorreNorDeveloperActivity> {
        /**
         * Created in onCreateDialog and read by the OK handler that onResume installs.
         */
        public MaterialEditText intervalEditText;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (getContext() == null) {
                return createDialog();
            }

            intervalEditText = new MaterialEditText(getContext());
            intervalEditText.setMetTextColor(ContextCompat.getColor(getContext(), ColorRes.th_dialog_content_text));
            intervalEditText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
            intervalEditText.setHint("Interval seconds");
            intervalEditText.setFloatingLabelText(null);
            // The input type allows a decimal point, but Long.parseLong rejects text such as 1.5,
            // which takes the shake path below.
            intervalEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            intervalEditText.setSingleLine(true);
            LinearLayout.LayoutParams editTextLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Uses the dialog content padding dimensions so the field lines up with other dialog
            // content.
            editTextLp.setMargins(
                    getResources().getDimensionPixelSize(DimenRes.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(DimenRes.th_dialog_content_padding_vertical),
                    getResources().getDimensionPixelSize(DimenRes.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(DimenRes.th_dialog_content_padding_vertical));
            intervalEditText.setLayoutParams(editTextLp);

            Builder builder = new Builder(getActivity());
            builder.title = "Debug Auto Boost Interval";
            builder.customView = intervalEditText;
            // This listener is replaced in onResume, so an empty or unparsable entry leaves the dialog
            // open instead of closing it.
            builder.setPositiveButton(StringResources.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            return builder.create();
        }

        @Override
        public void onResume() {
            super.onResume();

            // The positive button's listener is set here, after super.onResume(), so the dialog closes
            // only through the listener below once a value is stored.
            AlertDialog dialog = (AlertDialog) getDialog();
            // The button exists only after the dialog has been shown, which has happened by the
            // time onResume runs.
            Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TorreNorDeveloperActivity activity = (TorreNorDeveloperActivity) getActivity();
                    String intervalText = intervalEditText.getText().toString();
                    // An empty field shakes and returns without dismissing, so the dialog stays
                    // open for another try.
                    if (TextUtils.isEmpty(intervalText)) {
                        Animation shake = AnimationUtils.loadAnimation(activity, AppAnimations.shake);
                        intervalEditText.startAnimation(shake);
                        return;
                    }

                    long seconds;
                    try {
                        // Spaces around the number are trimmed before parsing, so " 30 " is
                        // accepted as 30.
                        seconds = Long.parseLong(intervalText.trim());
                    } catch (NumberFormatException e) {
                        Animation shake = AnimationUtils.loadAnimation(activity, AppAnimations.shake);
                        intervalEditText.startAnimation(shake);
                        return;
                    }
                    // Seconds become milliseconds: 30 is stored as 30000. A negative entry such as
                    // -5 is stored as -5000, which refreshList treats as off.
                    long milliSeconds = seconds * 1000L;
                    TorreNorSettings.prefs.setLong(activity, "debug_auto_boost_interval", milliSeconds);
                    TorreNorDeveloperActivity.refreshFromActivity(activity);
                    // Dismisses only after a value has been stored and the list refreshed; both
                    // error paths above return before this line.
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_simple_developer);
        TitleBar titleBar = (TitleBar) findViewById(IdRes.title_bar);
        TitleBar.Configurer configurer = titleBar.getConfigure();
        configurer.setTitle(TitleBar.TitleMode.View, "Auto Boost");
        // Back navigation is handled by TorreNorDeveloperCloseListener, which is given this
        // activity.
        configurer.setBackButton(new TorreNorDeveloperCloseListener(this));
        configurer.apply();

        // Builds the list once here; later changes go through refreshFromActivity.
        refreshList();
    }


    /**
     * Builds a fresh item list from prefs on every call and binds it to the ThinkList, replacing
     * what was shown before.
     */
    public final void refreshList() {
        ArrayList items = new ArrayList<>();
        // 1800000 ms is used when the key is unset and is shown as "1800s"; integer division drops
        // any remainder, so 1500 ms shows as "1s".
        long torreNorIntervalInMillis = TorreNorSettings.prefs.getLong(this, "auto_boost_interval", 1800000L);
        items.add(new CommentItem(this, 0, "Auto Boost Interval",
                (torreNorIntervalInMillis / 1000L) + "s"));

        long debugTorreNorIntervalInMillis = TorreNorSettings.prefs.getLong(this, "debug_auto_boost_interval", -1L);
        ToggleItem debugTorreNorIntervalItem = new ToggleItem(this, 1,
                "Debug Auto Boost Interval",
                debugTorreNorIntervalInMillis > 0);
        // A seconds comment is added only when the debug value is positive, matching the toggle's
        // on state.
        if (debugTorreNorIntervalInMillis > 0) {
            debugTorreNorIntervalItem.setComment((debugTorreNorIntervalInMillis / 1000L) + "s");
        }
        debugTorreNorIntervalItem.setToggleButtonClickListener(toggleButtonListener);
        items.add(debugTorreNorIntervalItem);

        ThinkList optionsThinkList = (ThinkList) findViewById(IdRes.tl_main);
        StringUtils.bindList(items, optionsThinkList);
    }

    /**
     * Static entry point through which the toggle listener and the interval dialog ask this
     * activity to rebuild its list.
     */
    public static void refreshFromActivity(TorreNorDeveloperActivity activity) {
        activity.refreshList();
    }

}
