/*
 * Screen contract that receives a list of EmptyFolderItem paths to display.
 */
package app.clean.view;

import app.emptyfolder.model.EmptyFolderItem;

import app.ui.mvp.base.MvpView;

import java.util.List;

public interface PathListView extends MvpView {
    public void showPaths(List<EmptyFolderItem> paths);
}
