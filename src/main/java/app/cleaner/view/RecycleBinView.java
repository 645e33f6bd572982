/*
 * Recycle bin screen contract. The progress callbacks take a completed count and a total,
 * showDeletingFile and showRestoringFile pass the current file path, and showGroups receives
 * RecycledFileGroup lists. RecycleBinListConsumer calls showGroups.
 */
package app.cleaner.view;

import android.content.Context;

import com.jalmetix.boost.whatsappcleaner.model.RecycledFileGroup;

import common.ui.mvp.view.BaseView;

import java.util.List;

public interface RecycleBinView extends BaseView {

    Context getContext();

    void updateRestoreProgress(int restoredCount, int toRestoreCount);

    void showDeletingFile(String filePath, int toDeleteCount);

    void showRestoreProgress(int restoredCount, int toRestoreCount);

    void showRestoringFile(String filePath, int toRestoreCount);

    void showFinished(int count, int size);

    void showGroups(List<RecycledFileGroup> fileGroups);

    void showScanProgress(int finishCount, int totalCount);
}
