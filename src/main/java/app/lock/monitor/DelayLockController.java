/*
 * Keeps per-package delay entries that AppLockMonitor.onTaskChanged counts and checks when
 * deciding whether to show the locking screen, and fires a hint callback on an entry's first
 * counted access. addPackage fills the map, and since it is a ConcurrentHashMap it tolerates
 * concurrent reads and writes.
 */
package app.lock.monitor;

import android.text.TextUtils;

import app.util.CommonUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DelayLockController {

    public Map<String, DelayEntry> delayedPackages = new ConcurrentHashMap<>();
    public AppLockMonitor.MonitorFlags config = new AppLockMonitor.MonitorFlags();
    public DelayCallback callback;
    public LockedAppWhitelist whitelist = LockedAppWhitelist.getInstance();

    public class DelayEntry {
        public int accessCount = 0;

        public DelayEntry(String packageName) {
        }
    }

    /**
     * Null or empty names are ignored. With relock on, the given name is not used; every locked
     * package gets a new entry instead, replacing any old one and its count.
     */
    public void addPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (config.relockEnabled) {
            // add all locked app
            if (!CommonUtils.isEmptyCollection(whitelist.lockedPackages)) {
                DelayEntry entry;
                for (String locked : whitelist.lockedPackages) {
                    entry = new DelayEntry(locked);
                    delayedPackages.put(locked, entry);
                }
            }
        } else {
            DelayEntry entry = new DelayEntry(packageName);
            delayedPackages.put(packageName, entry);
        }
    }

    /**
     * Hints only when the count is exactly 1, lockEnabled is on and a callback is set; a null
     * entry, a count of 0 or a count above 1 does nothing.
     */
    public final void onDelayElapsed(DelayEntry entry) {
        if (entry != null) {
            if (entry.accessCount == 1) {
                if (config.lockEnabled) {
                    if (callback != null) {
                        callback.onDelayReady();
                    }
                }
            }
        }
    }

    public interface DelayCallback {
        void onDelayReady();
    }
}
