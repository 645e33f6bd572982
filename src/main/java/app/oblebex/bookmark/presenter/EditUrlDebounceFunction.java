/*
 * Maps each query to an observable that controls its delay. The first call while initialLoad is
 * set clears the flag and returns an empty observable passed through DensityUtils.wrap. Every
 * later call returns a 300 ms timer.
 */
package app.oblebex.bookmark.presenter;

import com.jalmetix.boost.oblebex.ui.presenter.WebBrowserEditUrlPresenter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import app.util4.DensityUtils;

import java.util.concurrent.TimeUnit;

public class EditUrlDebounceFunction implements Function {
    public final WebBrowserEditUrlPresenter presenter;
    public EditUrlDebounceFunction(WebBrowserEditUrlPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object apply(Object query) {
        // The first query is not delayed, later ones wait 300 ms
        if (this.presenter.initialLoad) {
            // Clearing the flag here means only one query skips the timer until the presenter sets
            // the flag again.
            this.presenter.initialLoad = false;
            return DensityUtils.wrap(Observable.empty());
        } else {
            return Observable.timer(300L, TimeUnit.MILLISECONDS);
        }
    }
}
