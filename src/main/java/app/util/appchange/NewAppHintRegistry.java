package app.util.appchange;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands package changes (installed, removed, updated) to the registered listeners. A listener
 * returns true when it showed a hint to the user for the package; the later listeners are then
 * not asked, so at most one hint shows per change.
 */
public class NewAppHintRegistry {

    /**
     * Told of package changes. The flag is the broadcast's EXTRA_REPLACING: true when the change
     * is part of an update of the package.
     */
    public interface AppChangeListener {
        boolean onAppInstalled(Context context, String packageName, boolean replacing);

        boolean onAppRemoved(Context context, String packageName, boolean replacing);

        boolean onAppUpdated(Context context, String packageName, boolean replacing);
    }

    public static volatile NewAppHintRegistry instance;

    public final List<AppChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static NewAppHintRegistry getInstance() {
        if (instance == null) {
            synchronized (NewAppHintRegistry.class) {
                if (instance == null) {
                    instance = new NewAppHintRegistry();
                }
            }
        }
        return instance;
    }

    public void notifyAppInstalled(Context context, String packageName, boolean replacing) {
        for (AppChangeListener listener : listeners) {
            if (listener.onAppInstalled(context, packageName, replacing)) {
                return;
            }
        }
    }

    public void notifyAppRemoved(Context context, String packageName, boolean replacing) {
        for (AppChangeListener listener : listeners) {
            if (listener.onAppRemoved(context, packageName, replacing)) {
                return;
            }
        }
    }

    public void notifyAppUpdated(Context context, String packageName, boolean replacing) {
        for (AppChangeListener listener : listeners) {
            if (listener.onAppUpdated(context, packageName, replacing)) {
                return;
            }
        }
    }
}
