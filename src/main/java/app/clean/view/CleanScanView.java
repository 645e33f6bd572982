/*
 * Callbacks for a scan screen: scanning state, percent progress, the found folder items, and a
 * Context for callers.
 */
package app.clean.view;

import android.content.Context;

import app.emptyfolder.model.EmptyFolderItem;

import common.ui.mvp.view.BaseView;

import java.util.List;

public interface CleanScanView extends BaseView {

    void setScanning(boolean isScanning);

    void showProgress(int percent);

    void showScannedPaths(List<EmptyFolderItem> scannedPaths);

    Context getContext();

}
