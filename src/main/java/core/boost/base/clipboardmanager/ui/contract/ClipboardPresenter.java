package core.boost.base.clipboardmanager.ui.contract;

import com.jalmetix.boost.clipboardmanager.model.ClipContent;

import app.ui.mvp.base.MvpView;
import common.ui.mvp.view.BaseView;

/**
 * What the clipboard manager screen asks of its presenter.
 */
public interface ClipboardPresenter extends MvpView {
    void attachView(BaseView view);

    void cancelTasks();

    void subscribeEvents();

    void unsubscribeEvents();

    void refreshData();

    void markAllViewed();

    void loadClipContents();

    void deleteClipContent(ClipContent clipContent);

    void updateClipContent(ClipContent clipContent);

    void insertClipContent(ClipContent clipContent, String note);
}
