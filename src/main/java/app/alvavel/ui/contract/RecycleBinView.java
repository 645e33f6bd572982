package app.alvavel.ui.contract;

import com.jalmetix.boost.alvavel.model.RecycledPhotoGroup;

import common.ui.mvp.view.BaseView;

import java.util.List;

/**
 * View side of the photo recycle bin screen.
 */
public interface RecycleBinView extends BaseView {

    void onPhotosLoaded(List<RecycledPhotoGroup> photoGroups);

    void onDeleteStarted(String listenerId, int itemCount);

    void onDeleteProgress(int itemCount, int totalItems);

    void onDeleteFinished(int deletedCount, int totalItems);

    void onRestoreStarted(String listenerId, int itemCount);

    void onRestoreProgress(int itemCount, int totalItems);

    void onRestoreFinished(int restoredCount, int totalItems);
}
