package app.cleaner.callback;

import com.jalmetix.boost.whatsappcleaner.ui.presenter.FileRecycleBinPresenter;

/**
 * Recycle-bin load failures are only logged; the view is not notified.
 */
public class RecycleBinErrorConsumer implements e.a.o.b_2 {
    public RecycleBinErrorConsumer(FileRecycleBinPresenter fileRecycleBinPresenter) {
    }

    @Override
    public void a(Object obj) {
        FileRecycleBinPresenter.LOGGER.logException((Throwable) obj);
    }
}
