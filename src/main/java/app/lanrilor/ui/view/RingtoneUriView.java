/*
 * MVP view contract that receives a ringtone URI to apply.
 */
package app.lanrilor.ui.view;

import android.net.Uri;

import app.ui.mvp.base.MvpView;

public interface RingtoneUriView extends MvpView {
    void setRingtone(Uri uri);
}
