/*
 * A process-wide event tracker in which every tracking method, whatever its arguments, only calls
 * checkInitialized, which logs a debug line and returns false, so the shown code records or sends
 * nothing. Callers reach it through getInstance, and EventParams builds one-key parameter maps of
 * the shape trackEvent takes.
 */
package app.tracking;

import android.annotation.SuppressLint;

import app.core.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnalyticsTracker {
    public static final Logger LOG = Logger.create(Logger.buildTag(""));
    @SuppressLint("StaticFieldLeak")
    public static AnalyticsTracker instance = null;

    public List<Object> pendingEvents = new ArrayList<>();
    public List<Object> earlyStartEvents = new ArrayList<Object>();

    public boolean enabled = true;
    public boolean started = false;
    public TrackerConfig config = new TrackerConfig();
    public Set<String> enabledKeys;
    public Set<String> disabledKeys;

    public AnalyticsTracker() {
        new ArrayList<>();
    }

    /**
     * Lazily creates the single tracker, taking the class lock only while none exists and checking
     * again inside it so two racing first callers do not both construct one.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    // No application is ever set here, so this always logs and reports false.
    public final boolean checkInitialized() {
        LOG.d("Set application first");
        return false;
    }

    /**
     * The name and params are ignored and the check's false result is discarded.
     */
    public void trackEvent(String name, Map<String, String> params) {
        checkInitialized();
    }

    // Callers whose event name and parameters were stripped call these; like trackEvent they only
    // run the initialization check.
    public void trackEvent() {
        checkInitialized();
    }

    public void track() {
        checkInitialized();
    }

    public void sendEvent() {
        checkInitialized();
    }

    public void logEvent() {
        checkInitialized();
    }

    public void flush() {
        checkInitialized();
    }

    public void onGuideShown() {
        checkInitialized();
    }

    /**
     * Being non-static, each TrackerConfig is tied to the tracker that created it, as with the
     * config field.
     */
    public class TrackerConfig {

    }

    public static class EventParams {
        /**
         * Each call returns a new single-entry map, e.g. countParam("3") gives {count=3};
         * value1Param and reasonParam differ only in the key.
         */
        public static Map<String, String> countParam(String value) {
            Map<String, String> map = new HashMap<>();
            map.put("count", value);
            return map;
        }

        public static Map<String, String> value1Param(String value) {
            Map<String, String> map = new HashMap<>();
            map.put("value1", value);
            return map;
        }

        public static Map<String, String> reasonParam(String value) {
            Map<String, String> map = new HashMap<>();
            map.put("reason", value);
            return map;
        }
    }
}
