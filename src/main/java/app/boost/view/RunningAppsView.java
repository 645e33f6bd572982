/*
 * View contract that receives the collection of running apps to display.
 */
package app.boost.view;

import com.jalmetix.boost.braviro.model.RunningApp;

import app.ui.mvp.base.MvpView;

import java.util.Collection;

public interface RunningAppsView extends MvpView {
    void showRunningApps(Collection<RunningApp> runningApps);
}
