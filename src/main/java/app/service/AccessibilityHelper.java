/*
 * Groups monitoring calls that each take the accessibility service as an argument. The class keeps
 * no fields and all five method bodies are empty, so calls in any order return at once with no
 * effect.
 */
package app.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

public class AccessibilityHelper {
    public AccessibilityHelper() {}

    public void handleEvent(AccessibilityService service, AccessibilityEvent event) {}

    public void startMonitoring(AccessibilityService service) {}
    
    public void stopMonitoring(AccessibilityService service) {}

    public void pauseMonitoring(AccessibilityService service) {}

    public void resumeMonitoring(AccessibilityService service) {}
}
