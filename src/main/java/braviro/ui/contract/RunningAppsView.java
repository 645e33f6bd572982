/*
 * View contract that receives a collection of running apps to show.
 */
package braviro.ui.contract;

import com.jalmetix.boost.braviro.model.RunningApp;
import app.ui.mvp.base.MvpView;

import java.util.Collection;

public interface RunningAppsView extends MvpView {

    void showRunningApps(Collection<RunningApp> runningApps);
}
