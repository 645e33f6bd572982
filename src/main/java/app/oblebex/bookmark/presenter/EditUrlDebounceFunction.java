package app.oblebex.bookmark.presenter;

import com.jalmetix.boost.oblebex.ui.presenter.WebBrowserEditUrlPresenter;

import e.a.d_2;
import e.a.o.c_2;

import app.util4.DensityUtils;

import java.util.concurrent.TimeUnit;

/**
 * Maps each query to the wait before it runs.
 */
public class EditUrlDebounceFunction implements c_2 {
    public final WebBrowserEditUrlPresenter presenter;
    public EditUrlDebounceFunction(WebBrowserEditUrlPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object apply(Object query) {
        // The first query is not delayed, later ones wait 300 ms
        if (this.presenter.initialLoad) {
            // Reset on first use; setting the flag again allows one more undelayed query.
            this.presenter.initialLoad = false;
            return DensityUtils.wrap(e.a.p.e.b.d_2.c);
        } else {
            return d_2.l(300L, TimeUnit.MILLISECONDS);
        }
    }
}
