package app.lanrilor.ui.view;

import android.net.Uri;

import app.ui.mvp.base.MvpView;

public interface RingtoneView extends MvpView {
    /**
     * Loads the ringtones to list; the given URI is the one currently chosen.
     */
    void loadRingtones(Uri uri);
}
