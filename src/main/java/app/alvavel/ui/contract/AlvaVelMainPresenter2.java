package app.alvavel.ui.contract;

import app.alvavel.model.PhotoItem;
import app.ui.mvp.base.MvpView;

import java.util.Set;

/**
 * Presenter side of the similar-photo main screen.
 */
public interface AlvaVelMainPresenter2 extends MvpView {

    void startScan();

    void stopTask();

    void checkPermission();

    void recyclePhotos(Set<PhotoItem> photos);
}
