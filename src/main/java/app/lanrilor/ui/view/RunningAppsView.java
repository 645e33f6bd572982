/*
 * MVP view contract that receives a collection of running apps to display.
 */
package app.lanrilor.ui.view;

import com.jalmetix.boost.braviro.model.RunningApp;

import java.util.Collection;

import app.ui.mvp.base.MvpView;

public interface RunningAppsView extends MvpView {
    void showRunningApps(Collection<RunningApp> runningApps);
}
