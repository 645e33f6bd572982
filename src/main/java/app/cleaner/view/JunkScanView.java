/*
 * Junk scan screen contract. showScanningPath reports the directory being scanned, showScanResult
 * delivers the groups with a total size, and showJunkGroups delivers the groups alone.
 */
package app.cleaner.view;

import android.content.Context;

import com.jalmetix.boost.whatsappcleaner.model.JunkGroup;

import common.ui.mvp.view.BaseView;

import java.util.List;

public interface JunkScanView extends BaseView {

    Context getContext();

    void showScanResult(List<JunkGroup> list, long size);

    void showScanningPath(String dirPath);

    void showJunkGroups(List<JunkGroup> list);
}
