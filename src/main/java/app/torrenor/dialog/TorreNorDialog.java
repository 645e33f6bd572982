/*
 * Dialog fragment that asks whether to disable the smart lock screen. The negative button,
 * labelled disable, turns the lock screen off through LockScreenController, runs the onDisabled
 * hook and sends an analytics event. The positive "not now" button only closes the dialog.
 * Subclasses supply the where tag and may override onDisabled. onStart gives the disable button a
 * light gray text color.
 */
package app.torrenor.dialog;

import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jalmetix.boost.torrenor.ui.activity.TorreNorActivity;

import app.R;
import app.lockscreen.LockScreenController;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;

import java.util.HashMap;

public abstract class TorreNorDialog extends AlertDialogFragment<TorreNorActivity> {
    /**
     * Value for the "where" key of the map built when disable is clicked.
     */
    public abstract String getWhereTag();

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setTitle(R.string.dialog_title_disable_smart_lock_screen);
        builder.messageResId = R.string.dialog_message_disable_smart_lock_screen;
        // The disable action sits on the negative button, which is why onStart recolors button -2
        // (BUTTON_NEGATIVE).
        builder.setNegativeButton(R.string.disable, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                onDisableClicked(dialogInterface, which);
            }
        });
        // With a null listener the button just dismisses the dialog.
        builder.setPositiveButton(R.string.not_now, null);
        return builder.create();
    }

    /**
     * Does nothing when getActivity() is null. Otherwise the lock screen is disabled before onDisabled
     * runs.
     */
    public void onDisableClicked(DialogInterface dialogInterface, int which) {
        if (getActivity() != null) {
            LockScreenController.getInstance(getActivity()).disableLockScreen();
            onDisabled();
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            new HashMap<>().put("where", getWhereTag());
            tracker.trackEvent();
        }
    }

    /**
     * Hook that runs after the lock screen is disabled; it does nothing here.
     */
    public void onDisabled() {
    }

    @Override
    public void onStart() {
        super.onStart();
        Context context = getContext();
        // Skipped when getContext() gives no context, since the color lookup needs one.
        if (context != null) {
            ((AlertDialog) getDialog()).getButton(-2).setTextColor(ContextCompat.getColor(context, R.color.th_text_light_light_gray));
        }
    }
}
