/*
 * Accessibility helper hooks that keep the running service in a static field from start to stop.
 * On resume they react to the guide flow step held by PermissionGuideManager. When
 * GenericRom.hasVersion is true, step 3 triggers only a global back action. Otherwise step 3 opens
 * the permission grant activity in a new task and resets the step to 0, so the jump happens only
 * once per step. Events and pauses are ignored.
 */
package app.permission.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.jalmetix.boost.permissiongranter.ui.activity.PermissionGrantActivity;

import app.core.Logger;
import device.rom.GenericRom;
import app.accessibility.PermissionGuideManager;
import app.service.AccessibilityHelper;

public class PermissionAccessibilityListener extends AccessibilityHelper {
    public static final Logger LOG = Logger.create(PermissionAccessibilityListener.class);

    @SuppressLint("StaticFieldLeak")
    public static AccessibilityService service;

    @Override
    public void handleEvent(AccessibilityService service, AccessibilityEvent event) {

    }

    @Override
    public void startMonitoring(AccessibilityService service) {
        PermissionAccessibilityListener.service = service;
    }

    @Override
    public void pauseMonitoring(AccessibilityService service) {


    }

    @Override
    public void resumeMonitoring(AccessibilityService service) {
        LOG.info("==> onServiceConnected");
        if (GenericRom.hasVersion()) {
            if (PermissionGuideManager.getInstance(service).flowStep == 3) {
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            }
            return;
        }
        if (PermissionGuideManager.getInstance(service).flowStep == 3) {
            LOG.info("jump to AutoPermissionAuthorizeConfirmActivity after service connected");
            // NEW_TASK is needed because a service has no activity task of its own. CLEAR_TOP
            // brings back an existing grant activity instead of stacking a second one.
            Intent intentRe = new Intent(service, PermissionGrantActivity.class);
            intentRe.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentRe.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            service.startActivity(intentRe);
            PermissionGuideManager.getInstance(service).flowStep = 0;
        }
    }

    @Override
    public void stopMonitoring(AccessibilityService service) {
        PermissionAccessibilityListener.service = null;
    }
}
