/*
 * Guide item for one permission type id. startGuide takes the handler and item from
 * pendingCallback rather than from manager and typeId. It marks that type as checked in prefs,
 * asks the handler to request it, then posts a PermissionGuideEvent on the default EventBus.
 * isGranted reads only that checked flag, so it reports whether the guide was started, not the
 * system state.
 */
package guide.model;

import android.app.Activity;
import android.content.Context;

import app.permission.PermissionHandler;
import app.permission.PermissionPrefs;
import app.permission.PermissionStrategy;
import guide.event.PermissionGuideEvent;

import org.greenrobot.eventbus.EventBus;

public class PermissionTypeItem extends PermissionGuideItem {

    public PermissionHandler manager;
    public int typeId;
    public PermissionStrategy pendingCallback;

    public PermissionTypeItem(PermissionHandler manager, int typeId) {
        this.manager = manager;
        this.typeId = typeId;
    }

    @Override
    public void startGuide(Activity activity) {
        // pendingCallback must be set and must be a PermissionCallbackHolder; otherwise this
        // throws.
        PermissionHandler handler = ((PermissionHandler.PermissionCallbackHolder) pendingCallback).handler;
        PermissionTypeItem item = ((PermissionHandler.PermissionCallbackHolder) pendingCallback).item;

        int permissionType = item.typeId;
        // The flag is written before the request, so isGranted returns true even if
        // requestPermission fails afterwards.
        PermissionPrefs.setPermissionChecked(activity, permissionType, true);
        handler.requestPermission(activity, item);
        EventBus.getDefault().post(new PermissionGuideEvent(permissionType));
    }

    @Override
    public boolean isGranted(Context context) {
        int permissionType = typeId;
        // The key is "permission_checked" followed by the id; for example, type 5 reads
        // "permission_checked5". It is false until startGuide has run for that type.
        return PermissionPrefs.preferences.getBoolean(context, "permission_checked" + permissionType, false);
    }
}
