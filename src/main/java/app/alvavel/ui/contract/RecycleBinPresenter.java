package app.alvavel.ui.contract;

import app.alvavel.model.RecycledPhotoInfo;
import app.ui.mvp.base.MvpView;

import java.util.Set;

/**
 * Presenter side of the photo recycle bin screen.
 */
public interface RecycleBinPresenter extends MvpView {

    void refresh();

    void deletePhotos(Set<RecycledPhotoInfo> photos);

    void restorePhotos(Set<RecycledPhotoInfo> photos);
}
