package app.accessibility;

import android.app.Activity;
import android.content.Context;

import app.StringResources;
import app.permission.PermissionHandler;
import guide.model.PermissionGuideItem;
import guide.model.PermissionTypeItem;

/**
 * One row of the permission centre: a permission the app cares about, its texts, colours and
 * icon, and the guide that grants it.
 */
public class AccessibilityGuideItem {

    /** Opens the guide of the permission. */
    public interface Action {
        void launch(Activity activity);
    }

    public final PermissionGuideItem guideItem;

    /** The string resource of the title; it also identifies the row. */
    public int titleResId;
    /** The icon resource of the permission. */
    public int type;
    public String title;
    public String subtitle;
    /** Text of the button shown while the permission is not granted. */
    public String url;
    /** Colour of the title text. */
    public int width;
    /** Colour of the icon background. */
    public int height;
    public Action action;

    public AccessibilityGuideItem(Context context, PermissionGuideItem guideItem) {
        this.guideItem = guideItem;
        int typeId = guideItem instanceof PermissionTypeItem ? ((PermissionTypeItem) guideItem).typeId : 0;
        int subtitleResId;
        switch (typeId) {
            case 1:
                titleResId = StringResources.permission_item_title_float_window;
                subtitleResId = StringResources.permission_item_content_float_window;
                type = android.R.drawable.ic_menu_view;
                break;
            case 2:
                titleResId = StringResources.permission_item_title_auto_start_after_reboot;
                subtitleResId = StringResources.permission_item_content_auto_start_after_reboot;
                type = android.R.drawable.ic_menu_rotate;
                break;
            case 4:
                titleResId = StringResources.permission_item_title_background_running;
                subtitleResId = StringResources.permission_item_content_background_running;
                type = android.R.drawable.ic_menu_recent_history;
                break;
            case 5:
                titleResId = StringResources.notification_permission;
                subtitleResId = StringResources.permission_item_content_notification;
                type = android.R.drawable.ic_popup_reminder;
                break;
            case 8:
                titleResId = StringResources.permission_item_title_usage_access;
                subtitleResId = StringResources.perimision_item_content_usage_access;
                type = android.R.drawable.ic_menu_info_details;
                break;
            case 9:
                titleResId = StringResources.permission_item_title_accessibility;
                subtitleResId = StringResources.permission_item_content_accessibility;
                type = android.R.drawable.ic_menu_manage;
                break;
            default:
                titleResId = StringResources.grant_permission;
                subtitleResId = 0;
                type = android.R.drawable.ic_menu_help;
                break;
        }
        title = context.getString(titleResId);
        subtitle = subtitleResId != 0 ? context.getString(subtitleResId) : null;
        url = context.getString(StringResources.grant);
        width = 0xFF131633;
        height = 0xFF1E88E5;
        action = guideItem::startGuide;
    }

    public void launch(Activity activity) {
        action.launch(activity);
    }

    /** Whether the permission is granted already. */
    public boolean isAvailable(Context context) {
        return PermissionHandler.isGranted(context, guideItem);
    }
}
