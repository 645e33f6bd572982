/*
 * Takes the result of a notification clean. If the presenter still has a view, it logs the result
 * and tells the view when the clean succeeded.
 */
package app.telsara.callback;

import app.telsara.view.TelsaRaView;

import io.reactivex.functions.Consumer;

import com.jalmetix.boost.telsara.ui.presenter.TelsaRaMainPresenter;

public class CleanCompleteCallback implements Consumer<Boolean> {

    public final TelsaRaMainPresenter presenter;

    public CleanCompleteCallback(TelsaRaMainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Boolean cleaned) {
        TelsaRaView view = this.presenter.view;
        if (view != null) {
            TelsaRaMainPresenter.logger.info("=> clean junk noti complete");
            // A false result is logged but not passed to the view.
            if (cleaned) {
                view.onCleanComplete();
            }
        }
    }
}
