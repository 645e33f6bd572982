/*
 * Central access point for permission handling: a lazily created singleton carrying the
 * PermissionConfig. A static getHandler picks one handler for the device and caches it in a static
 * field.
 */
package app.permission;

import app.permission.guide.DefaultPermissionUtil;
import app.permission.guide.HuaweiPermissionUtil;
import app.permission.guide.MeizuPermissionUtil;
import app.permission.guide.MiuiPermissionUtil;
import app.permission.guide.OnePlusPermissionUtil;
import app.permission.guide.OppoPermissionUtil;
import app.permission.guide.SamsungPermissionUtil;
import app.permission.guide.VivoPermissionUtil;

public class PermissionManager {

    public static PermissionHandler cachedHandler;

    public PermissionConfig config;
    public static PermissionManager instance;

    /**
     * Double-checked creation under the class lock. instance is a public field, so any object
     * assigned there is returned instead.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * While cachedHandler is set, the same handler comes back without rerunning the device checks.
     */
    public static PermissionHandler getHandler() {
        if (cachedHandler != null) {
            return cachedHandler;
        }

        PermissionHandler permissionUtil;
        // The checks run in this fixed order and the first that passes wins, so a device passing
        // two checks gets the earlier handler. DefaultPermissionUtil covers devices that pass
        // none.
        if (MeizuPermissionUtil.isFlyme()) {
            permissionUtil = new MeizuPermissionUtil();
        } else if (MiuiPermissionUtil.isMiui()) {
            permissionUtil = new MiuiPermissionUtil();
        } else if (HuaweiPermissionUtil.isEmui()) {
            permissionUtil = new HuaweiPermissionUtil();
        } else if (VivoPermissionUtil.isVivo()) {
            permissionUtil = new VivoPermissionUtil();
        } else if (OppoPermissionUtil.isOppo()) {
            permissionUtil = new OppoPermissionUtil();
        } else if (SamsungPermissionUtil.isSamsung()) {
            permissionUtil = new SamsungPermissionUtil();
        } else if (OnePlusPermissionUtil.isOnePlus()) {
            permissionUtil = new OnePlusPermissionUtil();
        } else {
            permissionUtil = new DefaultPermissionUtil();
        }

        cachedHandler = permissionUtil;
        return permissionUtil;
    }


    /**
     * Throws IllegalStateException until config has been assigned.
     */
    public PermissionConfig getConfig(){
        if (config == null) {
            throw new IllegalStateException("Call init first!");
        }
        return config;
    }
}
