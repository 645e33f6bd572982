package app.lanrilor.ui.view;

import android.net.Uri;

import app.ui.mvp.base.MvpView;

public interface RingtoneView extends MvpView {
    /**
     * Receives the ringtone URI that the view should display.
     */
    void showRingtone(Uri uri);
}
