package lib.boost.app.appmanager.business;

import app.appmanager.model.AppSizeInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide state of the app size scan: its progress and the sizes found so far, by package.
 * Changes are announced on the default EventBus with StateChangedEvent and AppSizeChangedEvent.
 */
public class AppStorageSizeState {

    public enum State {
        NotReady,
        InCalculating,
        Updated
    }

    public static class StateChangedEvent {
    }

    public static class AppSizeChangedEvent {
        public final String packageName;

        public AppSizeChangedEvent(String packageName) {
            this.packageName = packageName;
        }
    }

    public static volatile AppStorageSizeState instance;

    public volatile State state = State.NotReady;
    public final Map<String, AppSizeInfo> sizeMap = new ConcurrentHashMap<>();

    public static AppStorageSizeState getInstance() {
        if (instance == null) {
            synchronized (AppStorageSizeState.class) {
                if (instance == null) {
                    instance = new AppStorageSizeState();
                }
            }
        }
        return instance;
    }
}
