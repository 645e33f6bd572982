package app.permission.guide;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

import app.core.Logger;
import app.permission.PermissionHandler;
import app.permission.PermissionUtils;
import guide.model.PermissionGuideItem;
import guide.model.PermissionTypeItem;
import support.CallHelper;

/**
 * Permission handler of ROMs without a vendor guide: it opens the standard Android settings pages
 * for overlay, notification access, usage access and accessibility.
 */
public class DefaultPermissionUtil extends PermissionHandler {

    public static final Logger LOG = Logger.forTag("DefaultPermissionUtil");

    @Override
    public Set<Integer> getSupportedPermissions() {
        HashSet<Integer> supportedPermissions = new HashSet<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            supportedPermissions.add(1);
        }
        supportedPermissions.add(5);
        if (PermissionUtils.isUsageAccessSupported()) {
            supportedPermissions.add(8);
        }
        supportedPermissions.add(9);
        return supportedPermissions;
    }

    @Override
    public int checkPermission(Context context, int permissionType) {
        switch (permissionType) {
            case 1:
                return PermissionUtils.canDrawOverlays(context);
            case 5:
                return PermissionUtils.isNotificationListenerEnabled(context);
            case 8:
                return PermissionUtils.hasUsageStatsPermission(context);
            case 9:
                return PermissionUtils.isAccessibilityServiceEnabled(context);
        }
        return 1;
    }

    @Override
    public void requestPermission(Activity guideActivity, PermissionGuideItem item) {
        int typeId = ((PermissionTypeItem) item).typeId;
        if (typeId == 1) {
            runWithListener(item, 0, () -> PermissionUtils.openOverlaySettings(guideActivity));
        } else if (typeId == 5) {
            runWithListener(item, 0, () -> PermissionUtils.openNotificationAccessSettings(guideActivity));
        } else if (typeId == 8) {
            runWithListener(item, 0, () -> PermissionUtils.openUsageAccessSettings(guideActivity));
        } else if (typeId == 9) {
            runWithListener(item, 0, () -> PermissionUtils.openAccessibilitySettings(guideActivity, false));
        } else {
            CallHelper.logWithValue("Unexpected permission type, typeId: ", typeId, LOG);
        }
    }
}
