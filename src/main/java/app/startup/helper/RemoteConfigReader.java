/*
 * Wraps ConfigManager lookups in the "app" namespace as typed getters, each with its own default
 * value. getCaredPermissionTypes turns a string array into ints and falls back to a ROM-dependent
 * list.
 */
package app.startup.helper;

import app.remoteconfig.ConfigManager;
import device.rom.EmuiRom;
import app.util.PermissionGuide;

/**
 * Reader for remote configurations
 * */
public class RemoteConfigReader {

    /**
     * True once the remote configuration has been loaded.
     */
    public static boolean isInitialized() {
        // Reads ConfigManager's ready flag directly; none of the getters below check it.
        return ConfigManager.getInstance().ready;
    }

    public static boolean shouldShowFixPermission() {
        return ConfigManager.getInstance().getBoolean("app", "ShowFixPermission", false);
    }

    public static boolean shouldShowCleanInEntry() {
        return ConfigManager.getInstance().getBoolean("app", "ShouldShowCleanInEntry", true);
    }

    public static long getScanJunkInEntryInterval() {
        // The default is 5 * 60 * 1000 = 300 000.
        return ConfigManager.getInstance().getLong("app", "ScanJunkInEntryInterval", 5 * 60 * 1000L);
    }

    public static boolean isTorreNorEnabled() {
        return ConfigManager.getInstance().getBoolean("app", "TorreNorEnabled", false);
    }

    public static boolean isLanriLorEnabled() {
        return ConfigManager.getInstance().getBoolean("app", "LanriLorEnabled", false);
    }

    public static boolean isHideAppInstallUninstallDialogClose() {
        return ConfigManager.getInstance().getBoolean("app", "IsHideAppInstallUninstallDialogClose", false);
    }

    public static long getOptimizeReminderShowInterval() {
        return ConfigManager.getInstance().getLong("app", "OptimizeReminderShowInterval", 5 * 60 * 1000L);
    }

    public static String getOptimizeReminderModel() {
        ConfigManager configReader = ConfigManager.getInstance();
        // Unlike the other getters, this resolves the key first and then reads a string,
        // defaulting to "Model1".
        String key = configReader.resolve("app","OptimizeReminderModel");
        return configReader.getString(key, "Model1");
    }

    public static boolean isLockScreenEnabled() {
        return ConfigManager.getInstance().getBoolean("app", "LockScreenEnabled", false);
    }

    public static long getLockScreenInterval() {
        // The default is 10 * 1000 = 10 000.
        return ConfigManager.getInstance().getLong("app", "LockScreenInterval", 10 * 1000L);
    }

    public static long getToolbarUpdateInterval() {
        // Defaults to 0, unlike the other intervals.
        return ConfigManager.getInstance().getLong("app","ToolbarUpdateInterval", 0L);
    }

    public static boolean isRemindCreateWidgetOnlyOnce() {
        return ConfigManager.getInstance().getBoolean("app", "RemindCreateWidgetOnlyOnce", true);
    }

    public static boolean isOptimizeRemindCountDownEnabled() {
        return ConfigManager.getInstance().getBoolean("app","IsOptimizeRemindCountDownEnabled", false);
    }

    public static boolean shouldShowWelriVik() {
        return ConfigManager.getInstance().getBoolean("app","ShouldShowWelriVik", false);
    }

    public static boolean isShowAccessibilityGuideVideoDirectly() {
        return ConfigManager.getInstance().getBoolean("app", "ShowAccessibilityGuideVideoDirectly", false);
    }

    public static boolean isShowLockScreenAfterUserPresent() {
        return ConfigManager.getInstance().getBoolean("app", "ShowLockScreenAfterUserPresent", false);
    }

    /**
     * 是否根据垃圾反映颜色
     * */
    public static boolean isShudReflectColorWithJunk() {
        // Defaults to true, like the memory flag below.
        return ConfigManager.getInstance().getBoolean("app","ShudReflectColorWithJunk", true);
    }

    /**
     * 是否根据内存反映颜色
     */
    public static boolean isShudReflectColorWithMem() {
        return ConfigManager.getInstance().getBoolean("app","ShudReflectColorWithMem", true);
    }

    /**
     * 取所关注的权限类型
     */
    public static int[] getCaredPermissionTypes() {
        ConfigManager configReader = ConfigManager.getInstance();
        String key =configReader.resolve("app","CaredPermissionTypes");
        String[] strings = configReader.getStringArray(key,null);

        // A null or empty array falls back to PermissionGuide.permissionTypes on EMUI and
        // fallbackTypes elsewhere.
        if(null == strings || strings.length == 0) {
            return (EmuiRom.isEmui()) ? PermissionGuide.permissionTypes : PermissionGuide.fallbackTypes;
        }

        final int length = strings.length;
        final int[] permissionTypes = new int[length];
        for(int i = 0; i < length; i++) {
            // Example: ["3", "12"] gives {3, 12}; a non-numeric or space-padded entry throws
            // NumberFormatException to the caller, initMonitors included.
            permissionTypes[i] = Integer.parseInt(strings[i]);
        }

        return permissionTypes;
    }
}
