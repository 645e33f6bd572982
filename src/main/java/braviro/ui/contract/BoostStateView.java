/*
 * View contract for showing scanning, boosted or stopped apps, and hiding the boosting view.
 */
package braviro.ui.contract;

import android.content.Context;

import com.jalmetix.boost.braviro.model.RunningApp;
import common.ui.mvp.view.BaseView;

import java.util.List;

public interface BoostStateView extends BaseView {

    /**
     * Receives the memory size, the overClean flag and the list of boosted running apps to
     * display.
     */
    void showAppsBoosted(long memorySize, boolean overClean, List<RunningApp> processesList);

    void showScanning();

    void showAppsStopped(long memorySize, boolean overClean, List<RunningApp> suggestedAppList);

    void hideBoostingView();

    Context getContext();
}
