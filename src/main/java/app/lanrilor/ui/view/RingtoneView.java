package app.lanrilor.ui.view;

import android.net.Uri;

import app.core.ui.mvp.presenter.MvpView;

public interface RingtoneView extends MvpView {
    /**
     * Receives the ringtone URI that the view should display.
     */
    void showRingtone(Uri uri);
}
