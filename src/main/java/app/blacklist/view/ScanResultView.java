/*
 * MVP view contract for a file scan screen: it supplies a Context, toggles loading, and shows
 * either a file list or the result set with its total size.
 */
package app.blacklist.view;

import android.content.Context;

import com.jalmetix.boost.elvifen.model.FileInfo;

import common.ui.mvp.view.BaseView;

import java.util.List;
import java.util.Set;

public interface ScanResultView extends BaseView {
    Context getContext2();

    void setLoading(boolean loading);

    void showFileList(List<FileInfo> filePathList);

    void hideLoading();

    void showScanResult(Set<FileInfo> fileInfoSet, long totalSize);
}
