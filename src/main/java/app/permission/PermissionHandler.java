/*
 * Base for device-specific permission handlers: subclasses request and check permissions by system
 * id and list the ids they support. createRequest builds a guide item tied back to this handler.
 * The static isGranted later routes that item's check through the same handler.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import guide.model.PermissionGuideItem;
import guide.model.PermissionTypeItem;

import java.util.Set;

public abstract class PermissionHandler {

    public abstract void requestPermission(Activity activity, PermissionGuideItem guideItem);

    public abstract int checkPermission(Context context, int systemId);

    /**
     * The cast requires a PermissionTypeItem, such as one built by createRequest. Any result other
     * than 1 or -1, for example 0, counts as not granted.
     */
    public static boolean isGranted(Context context, PermissionGuideItem item) {
        PermissionTypeItem guideItem = (PermissionTypeItem) item;
        int result = guideItem.manager.checkPermission(context, guideItem.typeId);
        // 1 means granted, -1 means the item has to decide by itself
        return result == 1 || (result == -1 && item.isGranted(context));
    }

    /**
     * Start and end callbacks bracket the runnable only when item.callback is set. If the runnable
     * throws, onGuideEnd is skipped.
     */
    public void runWithListener(PermissionGuideItem item, int permissionId, Runnable runnable) {
        if (item.callback != null) {
            item.callback.onGuideStart(item, permissionId);
        }
        runnable.run();
        if (item.callback != null) {
            item.callback.onGuideEnd(item, permissionId);
        }
    }

    /**
     * From Android O, apps must use TYPE_APPLICATION_OVERLAY for overlay windows; older releases
     * get TYPE_SYSTEM_ERROR.
     */
    public int getOverlayWindowType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    }

    public PermissionGuideItem createRequest(int systemId) {
        PermissionTypeItem item = new PermissionTypeItem(this, systemId);
        item.pendingCallback = new PermissionCallbackHolder(this, item);
        return item;
    }

    public abstract Set<Integer> getSupportedPermissions();

    /**
     * Pending step of a guide item: the handler that requests the permission and the item it
     * requests.
     */
    public static class PermissionCallbackHolder implements PermissionStrategy {
        public final PermissionHandler handler;
        public final PermissionTypeItem item;

        public PermissionCallbackHolder(PermissionHandler handler, PermissionTypeItem item) {
            this.handler = handler;
            this.item = item;
        }
    }

}
