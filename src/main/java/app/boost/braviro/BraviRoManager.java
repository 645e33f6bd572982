/*
 * Holds one AppManager in a lazily created, process-wide singleton and picks the boost routine for
 * the running Android version. Both scan entry points call prepare() first and then route by SDK
 * level: below N, below O, or O and later. startBoost passes true to the older routines and
 * startBoostQuick passes false; on O and later both run the same boostModern. Boosting chosen
 * apps, reading memory status and the availability check are handed straight to the same manager.
 */
package app.boost.braviro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.jalmetix.boost.braviro.model.RunningApp;

import app.boost.braviro.monitor.AppManager;
import app.boost.braviro.monitor.MemoryMonitorListener;
import app.boost.core.braviro.data.MemoryStatus;
import app.boost.core.braviro.data.ScanResult2;

import java.util.Collection;

public class BraviRoManager {

    @SuppressLint("StaticFieldLeak")
    public static volatile BraviRoManager instance;

    public AppManager manager;

    public BraviRoManager(Context context) {
        manager = AppManager.create(context);
    }

    public static BraviRoManager getInstance(Context context) {
        // Double-checked locking: the volatile field lets this unlocked check skip the lock once
        // the instance exists, and the second check inside the lock stops two threads from both
        // constructing it. Only the first caller's context is used; later callers' contexts are
        // ignored.
        if (instance == null) {
            synchronized (BraviRoManager.class) {
                if (instance == null) {
                    instance = new BraviRoManager(context);
                }
            }
        }
        return instance;
    }

    // Phone Boost Scanning
    public ScanResult2 startBoost(MemoryMonitorListener listener) {
        manager.prepare();

        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion < Build.VERSION_CODES.N) {
            return manager.boostBelowN(listener, true);
        } else if (apiVersion < Build.VERSION_CODES.O) {
            return manager.boostBelowO(listener, true);
        } else {
            return manager.boostModern(listener);
        }
    }

    // Phone Boost Scanning
    public ScanResult2 startBoostQuick(MemoryMonitorListener listener) {
        manager.prepare();

        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion < Build.VERSION_CODES.N) {
            return manager.boostBelowN(listener, false);
        } else if (apiVersion < Build.VERSION_CODES.O) {
            return manager.boostBelowO(listener, false);
        } else {
            return manager.boostModern(listener);
        }
    }

    // Boost the given running apps
    public long boostApps(Collection<RunningApp> allResults) {
        return manager.boost(allResults, false);
    }

    // Get the Memory status
    public MemoryStatus getMemoryInfo() {
        return manager.getMemoryStatus();
    }

    // Is boost available
    public boolean isBoostAvailable() {
        return manager.isAvailable();
    }
}
