package app.alvavel.consumer;

import com.jalmetix.boost.alvavel.ui.presenter.PhotoRecycleBinPresenter;

import io.reactivex.functions.Consumer;

/**
 * Logs a failed recycle-bin load.
 */
public class RecycleBinErrorConsumer implements Consumer<Throwable> {

    public final PhotoRecycleBinPresenter presenter;

    public RecycleBinErrorConsumer(PhotoRecycleBinPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Throwable throwable) {
        PhotoRecycleBinPresenter.LOG.error("Fail to load recycled photos", throwable);
    }
}
