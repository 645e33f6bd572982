package com.jalmetix.boost.antivirus.ui.activity;

import android.content.Intent;
import android.view.View;

import com.welvelix.common.ui.view.TitleBar;

/**
 * Title bar settings button of the antivirus screen: opens the antivirus settings.
 */
public class SettingsClickListener implements TitleBar.OnMenuItemClickListener {
    public final AntivirusMainActivity activity;

    public SettingsClickListener(AntivirusMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view, TitleBar.TitleButtonInfo buttonInfo, int index) {
        activity.startActivity(new Intent(activity, AntivirusSettingsActivity.class));
    }
}
