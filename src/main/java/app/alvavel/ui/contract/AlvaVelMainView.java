package app.alvavel.ui.contract;

import app.alvavel.model.PhotoGroup;
import common.ui.mvp.view.BaseView;

import java.util.List;

/**
 * View side of the similar-photo main screen.
 */
public interface AlvaVelMainView extends BaseView {

    void setPermissionGranted(boolean granted);

    void onScanStart(String tag);

    void updateScanProgress(int max, int progress);

    void hideScanning();

    void onPhotosLoaded(List<PhotoGroup> photoGroups);

    void refreshGroups();

    void onGroupsLoaded(List<PhotoGroup> photoGroups, long similarSize);

    void showCleanProgress(String listenerId, int photosCount);

    void updateCleanProgress(int photosCount, int progress);

    void onCleanFinished(List<PhotoGroup> photoGroups, long cleanedSize, long similarSize, int cleanedCount, int failedCount);

    void onConfirmExit(boolean confirm);
}
