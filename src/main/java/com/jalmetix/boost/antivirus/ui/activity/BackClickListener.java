package com.jalmetix.boost.antivirus.ui.activity;

import android.view.View;

/**
 * Title bar back button of the antivirus screen: the same as the back key, so a running scan asks
 * before leaving.
 */
public class BackClickListener implements View.OnClickListener {
    public final AntivirusMainActivity activity;

    public BackClickListener(AntivirusMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
