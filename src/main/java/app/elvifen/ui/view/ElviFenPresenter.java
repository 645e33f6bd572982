/*
 * Declares view callbacks for showing the set of files chosen for deletion, an empty state, and a
 * request to confirm the deletion.
 */
package app.elvifen.ui.view;

import com.jalmetix.boost.elvifen.model.FileInfo;

import java.util.Set;

import app.ui.mvp.base.MvpView;

public interface ElviFenPresenter extends MvpView {
    void showFilesToDelete(Set<FileInfo> deletingFiles);
    void showEmptyState();
    void confirmDeletion();
}
