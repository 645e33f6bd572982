package app.main.core.bigfiles.ui.contract;

import com.jalmetix.boost.elvifen.model.FileInfo;

import common.ui.mvp.view.BaseView;

import java.util.List;
import java.util.Set;

/**
 * View side of the big-files screen.
 */
public interface ScanResultView extends BaseView {

    void setLoading(boolean active);

    void hideLoading();

    void showFileList(List<FileInfo> fileList);

    void showScanResult(Set<FileInfo> selectedFiles, long cleanedSize);
}
