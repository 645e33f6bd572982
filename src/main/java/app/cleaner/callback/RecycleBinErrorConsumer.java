/*
 * RxJava consumer that casts what it receives to Throwable and logs it through
 * FileRecycleBinPresenter.LOGGER. The constructor ignores its presenter argument.
 */
package app.cleaner.callback;

import io.reactivex.functions.Consumer;

import com.jalmetix.boost.whatsappcleaner.ui.presenter.FileRecycleBinPresenter;

public class RecycleBinErrorConsumer implements Consumer<Object> {
    public RecycleBinErrorConsumer(FileRecycleBinPresenter fileRecycleBinPresenter) {
    }

    @Override
    public void accept(Object error) {
        FileRecycleBinPresenter.LOGGER.logException((Throwable) error);
    }
}
