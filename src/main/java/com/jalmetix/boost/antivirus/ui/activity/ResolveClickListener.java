package com.jalmetix.boost.antivirus.ui.activity;

import android.view.View;

/**
 * The resolve button: the presenter works through all risks and suggestions of the result list.
 */
public class ResolveClickListener implements View.OnClickListener {
    public final AntivirusMainActivity activity;

    public ResolveClickListener(AntivirusMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mThreatListAdapter.sections == null) {
            return;
        }
        activity.getPresenter().showApps(activity.mThreatListAdapter.sections);
    }
}
