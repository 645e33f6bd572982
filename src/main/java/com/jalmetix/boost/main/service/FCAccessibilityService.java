/*
 * Fans accessibility service callbacks out to two AccessibilityHelper objects, a
 * ForceStopAccessibilityService and a PermissionAccessibilityListener, in that order. onCreate
 * builds the list and starts each helper. onServiceConnected resumes the helpers, onInterrupt
 * pauses them and onDestroy stops them. Every accessibility event is handed to each helper in
 * turn.
 */
package com.jalmetix.boost.main.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import app.accessibility2.ForceStopAccessibilityService;
import app.core.Logger;
import app.permission.service.PermissionAccessibilityListener;
import app.service.AccessibilityHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class FCAccessibilityService extends AccessibilityService {

    public static final Logger LOG = Logger.fromClass(FCAccessibilityService.class);

    public List<AccessibilityHelper> listeners;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Each helper receives every event, and list order decides which one handles it first.
        for (AccessibilityHelper listener : listeners) {
            listener.handleEvent(this, event);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The process name is only written to the debug log.
        String currentProcessName = AppUtils.getProcessName(this);
        LOG.debug("Accessibility service process: " + currentProcessName);

        listeners = new ArrayList<>();
        listeners.add(new ForceStopAccessibilityService());
        listeners.add(new PermissionAccessibilityListener());

        for (AccessibilityHelper listener : listeners) {
            listener.startMonitoring(this);
        }
    }

    @Override
    public void onDestroy() {
        // Helpers stop before super.onDestroy, while the service is still intact.
        for (AccessibilityHelper listener : listeners) {
            listener.stopMonitoring(this);
        }

        super.onDestroy();
    }

    @Override
    public void onInterrupt() {
        for (AccessibilityHelper listener : listeners) {
            listener.pauseMonitoring(this);
        }
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();

        for (AccessibilityHelper listener : listeners) {
            listener.resumeMonitoring(this);
        }
    }
}
