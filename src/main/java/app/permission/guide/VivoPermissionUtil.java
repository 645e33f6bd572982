package app.permission.guide;

import android.app.Activity;

import com.welvelix.common.permissionguide.activity.VivoAntiKilledGuideDialogActivity;

import java.util.Set;

import device.rom.VivoRom;
import guide.model.PermissionGuideItem;
import guide.model.PermissionTypeItem;
import support.CallHelper;

/**
 * Permission handler used when VivoRom.isVivo() is true: the standard settings pages plus the
 * Vivo guide that keeps the app from being killed in the background.
 */
public class VivoPermissionUtil extends DefaultPermissionUtil {

    public static boolean isVivo() {
        return VivoRom.isVivo();
    }

    @Override
    public Set<Integer> getSupportedPermissions() {
        Set<Integer> supportedPermissions = super.getSupportedPermissions();
        supportedPermissions.add(4);
        return supportedPermissions;
    }

    @Override
    public int checkPermission(android.content.Context context, int permissionType) {
        // There is no check for the background guide.
        if (permissionType == 4) {
            return -1;
        }
        return super.checkPermission(context, permissionType);
    }

    @Override
    public void requestPermission(Activity guideActivity, PermissionGuideItem item) {
        if (((PermissionTypeItem) item).typeId == 4) {
            runWithListener(item, 1, () -> CallHelper.startActivity(guideActivity, VivoAntiKilledGuideDialogActivity.class));
        } else {
            super.requestPermission(guideActivity, item);
        }
    }
}
