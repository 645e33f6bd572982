package app.accessibility;

import android.content.Context;

import app.permission.PermissionHandler;
import app.permission.PermissionManager;
import app.permission.PermissionRegistry;
import app.remoteconfig.ConfigManager;
import app.startup.helper.RemoteConfigReader;
import guide.model.PermissionGuideItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The state of the permissions the app cares about (the guide items of PermissionRegistry) and
 * whether the automatic permission granting is switched on.
 */
public class PermissionItemFactory {

    /** Both remote flags must be on; a missing config leaves the feature off. */
    public static boolean isAutoPermissionEnabled(Context context) {
        return ConfigManager.getConfig().getBoolean("app", "IsAutoPermissionGranterSupported", false)
                && ConfigManager.getConfig().getBoolean("app", "AutoAuthorizePermissionEnabled", false);
    }

    /** True while any of the cared permissions is not granted yet. */
    public static boolean needsPermissionGuide(Context context) {
        List<PermissionGuideItem> items = PermissionRegistry.getInstance().requests;
        if (items == null) {
            return false;
        }
        for (PermissionGuideItem item : items) {
            if (!PermissionHandler.isGranted(context, item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the guide items of the cared permission types (remote config) that the ROM's handler
     * supports, in the configured order, and keeps them in PermissionRegistry.
     */
    public static void initPermissions(Context context) {
        int[] types = RemoteConfigReader.getCaredPermissionTypes();
        PermissionHandler handler = PermissionManager.getHandler();
        Set<Integer> supported = handler.getSupportedPermissions();
        List<PermissionGuideItem> items = new ArrayList<>();
        if (types != null) {
            for (int type : types) {
                if (supported.contains(type)) {
                    items.add(handler.createRequest(type));
                }
            }
        }
        PermissionRegistry.getInstance().requests = items;
    }

    /**
     * The rows of the permission centre for the cared permissions, split by whether each is
     * granted.
     */
    public static AccessibilityGuideGroup buildItems(Context context) {
        initPermissions(context);
        AccessibilityGuideGroup group = new AccessibilityGuideGroup();
        for (PermissionGuideItem request : PermissionRegistry.getInstance().requests) {
            AccessibilityGuideItem item = new AccessibilityGuideItem(context, request);
            if (item.isAvailable(context)) {
                group.inactiveItems.add(item);
            } else {
                group.activeItems.add(item);
            }
        }
        return group;
    }
}
