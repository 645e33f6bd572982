package app.cleaner.view;

import app.whatsapp.model.MediaGroup;
import app.core.ui.mvp.view.MvpView;

public interface TrashView extends MvpView
{
    /**
     * Asks the view to redraw from its current data; showEmpty covers the no-files case.
     */
    void reload();
    void showEmpty();
    void showFileDetail(MediaGroup mediaGroup);
}
