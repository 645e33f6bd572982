/*
 * MVP view contract for large-file results: progress counts for videos and images, plus the found
 * file set.
 */
package app.blacklist.view;

import com.jalmetix.boost.elvifen.model.FileInfo;

import app.ui.mvp.base.MvpView;

import java.util.Set;

public interface BigFileResultView extends MvpView {
    void updateProgress(int videoSize, int imageSize);

    void getContext2();

    void showFiles(Set<FileInfo> fileInfoSet);
}
