/*
 * Lists what a network analysis screen offers its presenter: toggling the refresh indicator,
 * showing an empty state, a permission request, a traffic summary or a message, and supplying a
 * Context.
 */
package app.networkanalysis.ui.view;

import android.content.Context;

import common.ui.mvp.view.BaseView;
import app.obnemex.model.AppTraffic;
import app.obnemex.model.NetworkStats2;

import java.util.Set;

public interface NetworkAnalysisMainView extends BaseView {
    void setRefreshing(boolean refreshing);

    void showEmptyState();

    void showPermissionRequest();

    /**
     * SummaryUpdateRunnable passes the presenter's connected flag and its package set
     * unchanged.
     */
    void showSummary(boolean connected, NetworkStats2 networkSummary, Set<AppTraffic> packages);
    void showMessage(String message);

    Context getContext();
}
