package com.jalmetix.boost.lanrilor.ui.presenter;

import android.net.Uri;

import app.charge.monitor.BatteryPrefs;
import app.charge.monitor.LanriLor;
import app.lanrilor.ui.view.LanriLorView;
import app.lanrilor.ui.view.RingtoneUriView;
import common.ui.mvp.presenter.BasePresenter;

public class LanriLorSettingPresenter extends BasePresenter<LanriLorView> implements RingtoneUriView {
    @Override
    public void setRingtone(Uri ringtoneUri) {

        LanriLorView view = this.view;
        // With no attached view nothing is saved, since the context comes from the view.
        if (view == null) {
            return;
        }

        BatteryPrefs.prefs.setString(LanriLor.getInstance(view.getContext()).context, "overcharge_ringtone_uri", ringtoneUri.toString());

        // If ringtone none option is selected, vibration option must be selected.
        if (ringtoneUri.toString().equals("content://none") && !BatteryPrefs.prefs.getBoolean(LanriLor.getInstance(view.getContext()).context, "overcharge_vibrate_enabled", true)) {
            // Reached only when vibration was stored as false, because an unset key reads as true.
            BatteryPrefs.prefs.setBoolean(LanriLor.getInstance(view.getContext()).context, "overcharge_vibrate_enabled", true);
            // Redraws so the view shows vibration enabled again.
            view.refreshState();
        }
    }

}
