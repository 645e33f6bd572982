/*
 * Holds a context, the junk items and a reflective handle to PackageManager's freeStorageAndNotify
 * for clearing app caches. The constructor only prepares these; no cleaning runs here.
 */
package app.mireria.scan;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;

import app.core.Logger;

import com.jalmetix.boost.mireria.model.junkItem.JunkItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CacheCleaner {

    public static final Logger LOG = Logger.getLogger(CacheCleaner.class);
    public CancelCallback cancelCallback;
    public Context context;
    public Collection<JunkItem> junkItems;
    public List<String> pathsToScan;
    /**
     * Stays null when the runtime PackageManager class lacks the method; that failure is only
     * logged.
     */
    public Method freeStorageMethod;

    /**
     * Cleans cached data from applications on the device.
     */
    public CacheCleaner(Context context, Collection<JunkItem> collection) {
        this.context = context;
        this.junkItems = collection;
        // Starts empty with room for 100 paths.
        this.pathsToScan = new ArrayList<>(100);
        try {
            PackageManager packageManager = this.context.getPackageManager();
            // Use reflection to access the 'freeStorageAndNotify' method, a hidden API.
            this.freeStorageMethod = packageManager.getClass().getMethod("freeStorageAndNotify", Long.TYPE, IPackageDataObserver.class);
        } catch (NoSuchMethodException e) {
            LOG.error("Create freeStorageAndNotifyMethod failed", e);
        }
    }

    /**
     * Lets a caller report that a cleaning run should stop.
     */
    public interface CancelCallback {
        boolean isCancelled();
    }
}
