/*
 * Delivers one network summary snapshot to the presenter's view when run, together with the
 * presenter's connected flag. The view is read at run time, not at construction, so if the view
 * was detached in between (null), the run does nothing.
 */
package app.networkanalysis.ui.presenter.task;

import com.jalmetix.boost.networkanalysis.ui.presenter.NetworkAnalysisMainPresenter;

import app.obnemex.model.NetworkStats2;
import app.networkanalysis.ui.view.NetworkAnalysisMainView;

import java.util.Set;

public class SummaryUpdateRunnable implements Runnable {

    public final NetworkAnalysisMainPresenter presenter;
    public final Set packages;
    public final NetworkStats2 summary;

    public SummaryUpdateRunnable(
            NetworkAnalysisMainPresenter presenter,
            NetworkStats2 summary,
            Set packages) {
        this.presenter = presenter;
        this.summary = summary;
        this.packages = packages;
    }

    @Override
    public void run() {
        final NetworkAnalysisMainView view = (NetworkAnalysisMainView) presenter.view;
        if (view == null) {
            return;
        }
        NetworkAnalysisMainPresenter.logger.debug("Current Summary speed" + summary.txDelta + " " + summary.rxDelta);
        view.showSummary(presenter.connected, summary, packages);
    }
}
