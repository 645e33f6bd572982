package app.elvifen.ui.view;

import com.jalmetix.boost.elvifen.model.FileInfo;

import java.util.Set;

import app.core.ui.mvp.presenter.Presenter;

/**
 * Presenter for the big-files screen, covering the deletion confirmation and the empty state.
 */
public interface ElviFenPresenter extends Presenter {
    void showFilesToDelete(Set<FileInfo> deletingFiles);
    void showEmptyState();
    void confirmDeletion();
}
