/*
 * RxJava consumer that hands a list of recycled file groups to the presenter's view. It casts the
 * list to RecycledFileGroup and calls showGroups. If the presenter currently has no view, the list
 * is dropped. The constructor keeps the presenter so the view is read at delivery time.
 */
package app.cleaner.callback;

import io.reactivex.functions.Consumer;

import com.jalmetix.boost.whatsappcleaner.model.RecycledFileGroup;
import com.jalmetix.boost.whatsappcleaner.ui.presenter.FileRecycleBinPresenter;

import app.cleaner.view.RecycleBinView;

import java.util.List;

public class RecycleBinListConsumer implements Consumer<Object> {
    public final FileRecycleBinPresenter presenter;

    public RecycleBinListConsumer(FileRecycleBinPresenter fileRecycleBinPresenter) {
        this.presenter = fileRecycleBinPresenter;
    }

    @Override
    public void accept(Object fileGroups)
    {
        List<?> fileGroupList= (List) fileGroups;
        // The view is read on every call, not cached, so a view detached after construction is
        // seen as null here.
        RecycleBinView viewIfAttached = (RecycleBinView) this.presenter.view;
        if (viewIfAttached != null) {
            viewIfAttached.showGroups((List<RecycledFileGroup>) fileGroupList);
        }

    }
}
