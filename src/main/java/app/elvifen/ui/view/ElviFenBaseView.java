/*
 * Declares the view contract for a screen that lists groups of duplicate files, applies a scan
 * result as a filter, and shows loading state and progress along with a root folder size.
 */
package app.elvifen.ui.view;

import android.content.Context;

import app.duplicatefiles.model.DuplicateGroup;
import app.duplicatefiles.model.DuplicateScanResult;
import common.ui.mvp.view.BaseView;

import java.util.List;

public interface ElviFenBaseView extends BaseView {
    void showFileList(List<DuplicateGroup> fileListGroup);


    void setFileFilter(DuplicateScanResult result);
    Context getContext();
    void setLoading(boolean isLoading);
    void hideLoading();

    void updateProgress(int progress, long rootFolderSize);
}
