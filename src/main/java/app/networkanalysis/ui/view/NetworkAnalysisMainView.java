package app.networkanalysis.ui.view;

import android.content.Context;

import common.ui.mvp.view.BaseView;
import app.obnemex.model.AppTraffic;
import app.obnemex.model.NetworkStats2;

import java.util.Set;

public interface NetworkAnalysisMainView extends BaseView {
    void setRefreshing(boolean z);

    void showEmptyState();

    void showPermissionRequest();

    /**
     * SummaryUpdateRunnable passes the presenter's connected flag as z and its package set
     * unchanged.
     */
    void showSummary(boolean z, NetworkStats2 networkSummary, Set<AppTraffic> set);
    void showMessage(String message);

    Context getContext();
}
