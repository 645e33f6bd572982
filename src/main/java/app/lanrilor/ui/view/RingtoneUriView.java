package app.lanrilor.ui.view;

import android.net.Uri;

import app.core.ui.mvp.presenter.MvpView;

/**
 * Receives a ringtone URI; this is separate from RingtoneView.showRingtone.
 */
public interface RingtoneUriView extends MvpView {
    void setRingtone(Uri uri);
}
