package lib.boost.app.appmanager.business;

import app.appmanager.model.AppInfo;
import app.appmanager.model.AppSizeInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Stores each app size the scan finds in AppStorageSizeState, writes it back to the listed app and
 * announces it with AppSizeChangedEvent.
 */
public class AppSizeRecorder {
    public final AppManagerController controller;

    public AppSizeRecorder(AppManagerController controller) {
        this.controller = controller;
    }

    public void record(String packageName, AppSizeInfo sizeInfo) {
        AppInfo app = controller.installedApps.get(packageName);
        if (app != null) {
            app.size = sizeInfo.size;
            sizeInfo.lastUpdateTime = app.lastUpdateTime;
        }
        AppStorageSizeState.getInstance().sizeMap.put(packageName, sizeInfo);
        EventBus.getDefault().post(new AppStorageSizeState.AppSizeChangedEvent(packageName));
    }
}
