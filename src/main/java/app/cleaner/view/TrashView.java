/*
 * View contract for a trash screen: reload, show an empty state, or show a MediaGroup's detail.
 */
package app.cleaner.view;

import app.whatsapp.model.MediaGroup;
import app.ui.mvp.base.MvpView;

public interface TrashView extends MvpView
{
    void reload();
    void showEmpty();
    void showFileDetail(MediaGroup mediaGroup);
}
