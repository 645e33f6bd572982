/*
 * Hosts a non-cancelable rating dialog. The activity may be shown over the lock screen depending
 * on a remote config flag. The dialog defers its rating handling with a posted Handler task, and
 * closing the dialog finishes the host activity, so the screen never stays open without the
 * dialog.
 */
package com.welvelix.wifimaster.wifi.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import app.startup.helper.RemoteConfigReader;
import app.ui.privacy.RateAppDialog;
import shared.common.base.ui.activity.DialogHostActivity;
import app.util4.AppUtils;

public class RateStartsActivity extends DialogHostActivity {

    @Override
    public void showRateStartsDialog() {
        try {
            RateStarsDialog rateStarsDialog = new RateStarsDialog();
            rateStarsDialog.setCancelable(false);
            rateStarsDialog.show(this.getSupportFragmentManager(), "ActivityRateStarsDialogFragment");
        } catch (IllegalStateException ex) {
            // Ignored: the dialog cannot be shown in the current state
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is placed on the lock screen only when this remote flag is false.
        if (!RemoteConfigReader.isShowLockScreenAfterUserPresent()) {
            AppUtils.setShowOnLockScreen(this);
        }
    }

    /**
     * Rating dialog that passes the rating on only while attached, and closes its host activity
     * when dismissed.
     */
    public static class RateStarsDialog extends RateAppDialog {

        @Override
        public void onRated(final int star) {
            (new Handler()).post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = RateStarsDialog.this.getActivity();

                    // Skips the base handling if the dialog was detached before the posted task
                    // ran.
                    if (activity != null) {
                        RateStarsDialog.super.onRated(star);
                    }
                }
            });
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            Activity activity = this.getActivity();
            if (activity != null) {
                // Finishes the host before super.onDismiss, so dismissing the dialog in any way
                // also closes the screen.
                activity.finish();
            }

            super.onDismiss(dialog);
        }
    }
}
