package app.elvifen.ui.contract;

import com.jalmetix.boost.elvifen.model.FileInfo;

import app.ui.mvp.base.MvpView;

import java.util.Set;

/**
 * Presenter side of the big-files screen: a scan with the size and time filters, and the delete of
 * the chosen files.
 */
public interface ElviFenPresenterContract extends MvpView {

    void updateProgress(int sizeCategory, int timeCategory);

    void showFiles(Set<FileInfo> files);
}
