package app.alvavel.consumer;

import com.jalmetix.boost.alvavel.model.RecycledPhotoGroup;
import com.jalmetix.boost.alvavel.ui.presenter.PhotoRecycleBinPresenter;

import app.alvavel.ui.contract.RecycleBinView;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Hands the loaded recycle-bin groups to the view on the main thread; dropped once the view is
 * gone.
 */
public class RecycleBinResultConsumer implements Consumer<List<RecycledPhotoGroup>> {

    public final PhotoRecycleBinPresenter presenter;

    public RecycleBinResultConsumer(PhotoRecycleBinPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(List<RecycledPhotoGroup> groups) {
        RecycleBinView view = (RecycleBinView) presenter.view;
        if (view == null) {
            return;
        }
        view.onPhotosLoaded(groups);
    }
}
