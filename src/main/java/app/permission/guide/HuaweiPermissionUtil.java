/*
 * Permission handler for EMUI devices. The constructor parses the major EMUI version into
 * androidVersion, which later picks guide dialog codes and which protection page opens.
 * getSupportedPermissions lists the integer type ids offered, which vary with SDK level and
 * usage-access support. checkPermission maps an id to 1 (granted), 0 (not granted) or -1 (cannot
 * be read). requestPermission wraps each settings launch in runWithListener and usually follows it
 * with a guide dialog. That dialog is often posted 500 ms later on a Handler so that it shows over
 * the settings page that just opened.
 */
package app.permission.guide;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import common.text.StringUtils;
import app.core.Logger;
import app.permission.PermissionHandler;
import app.permission.PermissionStrings;
import app.permission.PermissionUtils;
import guide.model.PermissionGuideItem;
import guide.model.PermissionTypeItem;
import device.rom.EmuiRom;

import com.welvelix.common.permissionguide.activity.CommonAnimGuideEnableDialogActivity;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.HuaweiAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity;

import java.util.HashSet;
import java.util.Set;

public class HuaweiPermissionUtil extends PermissionHandler {

    public static final Logger LOG = Logger.create("HuaweiPermissionUtil");

    // 5.0, 8.0
    public float androidVersion;

    public HuaweiPermissionUtil() {
        // -1 stays the result whenever parsing is skipped or fails, so version checks such as
        // androidVersion >= 8.0f treat an unknown ROM as an old one.
        float emuiVersion = -1f;
        // The text after the first underscore is parsed, up to its first dot. For example
        // "abc_8.1.0" becomes "8.1.0", then "8", then 8.0.
        String emuiVersionStr = EmuiRom.getEmuiVersion();
        try {
            if (emuiVersionStr != null) {
                int firstIndex = emuiVersionStr.indexOf('_');
                // The upper bound requires at least one character after the underscore, so "abc_"
                // is skipped rather than parsed as empty.
                if (firstIndex >= 0 && firstIndex <= emuiVersionStr.length() - 2) {
                    String versionPart = emuiVersionStr.substring(firstIndex + 1);
                    int secondIndex = versionPart.indexOf('.');
                    // An index of 0 means the part starts with a dot, so there is no number before
                    // it and the value stays -1.
                    if (secondIndex != 0) {
                        // When the index is -1 there is no dot and the whole remainder is parsed.
                        // For example "abc_9" gives 9.0.
                        if (secondIndex > 0) {
                            versionPart = versionPart.substring(0, secondIndex);
                        }
                        // Non-numeric text makes Float.valueOf throw, and the catch below keeps
                        // -1.
                        emuiVersion = Float.valueOf(versionPart);
                    }
                }
            }
        } catch (Exception e) {
            LOG.logException(e);
        }

        // The assignment sits outside the try, so the field is set on every path, either to the
        // parsed value or to -1.
        androidVersion = emuiVersion;
    }

    public static boolean isEmui() {
        return EmuiRom.isEmui();
    }

    @Override
    public Set<Integer> getSupportedPermissions() {
        // A new set is built on each call, so the caller can change it freely. For example, on SDK
        // 26 with usage access supported the set is {1, 4, 12, 8, 5, 9, 13}.
        Set<Integer> supportedPermissions = new HashSet<>();

        supportedPermissions.add(1);
        supportedPermissions.add(4);

        // Below Android 8.0 types 2 and 3 are offered; from 8.0 on, type 12 takes their place.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            supportedPermissions.add(2);
            supportedPermissions.add(3);
        } else {
            supportedPermissions.add(12);
        }

        if (PermissionUtils.isUsageAccessSupported()) {
            supportedPermissions.add(8);
        }

        supportedPermissions.add(5);
        supportedPermissions.add(9);
        supportedPermissions.add(13);

        return supportedPermissions;
    }

    @Override
    public int checkPermission(Context context, int permissionType) {
        // Ids with no branch of their own fall to the final else and report 1, the same as
        // granted.
        if (permissionType == 1) {
            boolean granted = false;
            // From API 23 the platform overlay check is used; older versions ask PermissionUtils
            // for app op 24 instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                granted = Settings.canDrawOverlays(context);
            } else {
                if (PermissionUtils.checkAppOps(context, 24)) {
                    granted = true;
                }
            }
            return granted ? 1 : 0;
        } else if (permissionType == 4) {
            // No method for checking now
            return -1;
        } else if (permissionType == 2) {
            // No method for checking now
            return -1;
        } else if (permissionType == 12) {
            // No method for checking now
            return -1;
        } else if (permissionType == 3) {
            // No method for checking now
            return -1;
        } else if (permissionType == 5) {
            return PermissionUtils.isNotificationListenerEnabled(context);
        } else if (permissionType == 8) {
            return PermissionUtils.hasUsageStatsPermission(context);
        } else if (permissionType == 9) {
            return PermissionUtils.isAccessibilityServiceEnabled(context);
        } else if (permissionType == 13) {
            // areNotificationsEnabled exists only from API 24, so older versions report -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // A missing NotificationManager counts as not granted (0).
                return nm != null && nm.areNotificationsEnabled() ? 1 : 0;
            }
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public void requestPermission(final Activity activity, PermissionGuideItem permItem) {
        // The cast throws ClassCastException if the item is not a PermissionTypeItem. Unknown ids
        // are only logged by the final else.
        final int permissionType = ((PermissionTypeItem) permItem).typeId;
        if (permissionType == 1) {
            runWithListener(permItem, 0, new Runnable() {
                @Override
                public void run() {
                    // From API 23 this opens the app's own overlay page through a package: URI,
                    // then posts the overlay guide 500 ms later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity.startActivity(
                                new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse(StringUtils.newStringBuilder("package:").append(activity.getPackageName()).toString())));
                        new Handler().postDelayed(new HuaweiOverlayGuideRunnable(HuaweiPermissionUtil.this, activity), 500);
                    } else {
                        boolean started = false;
                        Intent intent = new Intent();
                        // Below API 23 the system manager's add-view monitor component is started
                        // directly.
                        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                                "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
                        try {
                            activity.startActivity(intent);
                            started = true;
                        } catch (Exception e) {
                            LOG.error("Exception", e);
                        }

                        // The guide is posted only when startActivity did not throw, so no dialog
                        // appears without its page.
                        if (started) {
                            new Handler().postDelayed(new HuaweiAddViewMonitorRunnable(HuaweiPermissionUtil.this, activity), 500);
                        }
                    }
                }
            });
        } else if (permissionType == 4) {
            // Type 4 passes 1 to runWithListener where every other type passes 0.
            runWithListener(permItem, 1, new Runnable() {
                @Override
                public void run() {
                    // The check is strictly greater than O. SDK 26 itself gets
                    // HuaweiAntiKilledGuideDialogActivity, and only 27 and later get the other
                    // dialog.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                        StringUtils.startActivity(activity, MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.class);
                    } else {
                        StringUtils.startActivity(activity, HuaweiAntiKilledGuideDialogActivity.class);
                    }
                }
            });
        } else if (permissionType == 2) {
            runWithListener(permItem, 0, new Runnable() {
                @Override
                public void run() {
                    openBootAppManager(activity);
                }
            });
        } else if (permissionType == 12) {
            runWithListener(permItem, 0, new Runnable() {
                @Override
                public void run() {
                    openProtectSettings(activity);

                    // This dialog opens at once. On EMUI 8.0 or later, openProtectSettings goes
                    // through openBootAppManager, which also posts dialog 20 after 500 ms.
                    CommonGuideDialogActivity.launchWithSayWhat(activity, 21);
                }
            });
        } else if (permissionType == 13) {
            runWithListener(permItem, 0, new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    // Only ActivityNotFoundException is caught. In that case the method returns
                    // before the guide dialog.
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LOG.error("Exception", e);
                        return;
                    }

                    CommonGuideDialogActivity.launchWithSayWhat(activity, 36);
                }
            });
        } else if (permissionType == 3) {
            runWithListener(permItem, 0, new Runnable() {
                @Override
                public void run() {
                    openProtectSettings(activity);

                    // The dialog code depends on the EMUI version: below 5.0 (including the -1 of
                    // an unparsed version) gives 16, 8.0 or above gives 21, and anything in
                    // between gives 17. For example, 5.0 gives 17 and 9.0 gives 21.
                    CommonGuideDialogActivity.launchWithSayWhat(
                            activity,
                            androidVersion < 5.0f ?
                                    16 :
                                    (androidVersion >= 8.0f ? 21 : 17)
                    );
                }
            });
        } else if (permissionType == 5) {
            runWithListener(permItem, 0, new Runnable() {
                @Override
                public void run() {
                    boolean isSuccess = true;

                    try {
                        // The standard notification-listener action is tried first. The fallback
                        // starts the settings component with a fragment extra.
                        activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    } catch (ActivityNotFoundException e) {
                        // Open the notification access settings activity directly if the action is not supported
                        try {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.android.settings",
                                    "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                            intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                            activity.startActivity(intent);
                        } catch (Exception innerException) {
                            LOG.error("Device not support Notification Access Settings, e: ", e);
                            isSuccess = false;
                        }
                    }

                    // The guide is shown only if one of the two screens actually started.
                    if (isSuccess) {
                        CommonAnimGuideEnableDialogActivity.launch(
                                activity,
                                true,
                                activity.getString(PermissionStrings.dialog_msg_find_and_enable, activity.getString(PermissionStrings.app_name)),
                                activity.getString(PermissionStrings.app_name),
                                null);
                    }
                }
            });
        } else if (permissionType == 8) {
            runWithListener(permItem, 0, new Runnable() {
                @Override
                public void run() {
                    // Open usage access settings directly. But it is OK to show guide page if fail.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        try {
                            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                        } catch (Exception e) {
                            LOG.error("Exception", e);
                        }

                        CommonAnimGuideEnableDialogActivity.launch(
                                activity,
                                true,
                                activity.getString(PermissionStrings.dialog_msg_find_and_enable, activity.getString(PermissionStrings.app_name)),
                                activity.getString(PermissionStrings.app_name),
                                null);
                    }
                }
            });
        } else if (permissionType == 9) {
            runWithListener(permItem, 0, new Runnable() {
                @Override
                public void run() {
                    // Accessibility needs no extra guide here; PermissionUtils opens its settings
                    // with the flag set to true.
                    PermissionUtils.openAccessibilitySettings(activity, true);
                }
            });
        } else {
            StringUtils.logWithValue("Unexpected permission type, typeId: ", permissionType, LOG);
        }
    }

    /**
     * Opens the boot app manager on EMUI 8.0 and later, else the protected apps page
     */
    public final void openProtectSettings(final Activity activity) {
        // An unparsed version (-1) takes the protected-apps branch below.
        if (androidVersion >= 8.0f) {
            openBootAppManager(activity);
        } else {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            // A failure to start the page is only logged. Callers still go on to show their guide
            // dialog.
            try {
                activity.startActivity(i);
            } catch (Exception e) {
                LOG.logException(e);
            }
        }
    }

    /**
     * Starts the boot app manager through a custom action. Only if that start succeeds does it
     * post a guide dialog after 500 ms: code 20 on EMUI 8.0 or later, otherwise code 1.
     */
    public final void openBootAppManager(final Activity activity) {
        try {
            activity.startActivity(new Intent("huawei.intent.action.HSM_BOOTAPP_MANAGER"));
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (androidVersion >= 8.0f) {
                        CommonGuideDialogActivity.launchWithSayWhat(activity, 20);
                    } else {
                        CommonGuideDialogActivity.launchWithSayWhat(activity, 1);
                    }
                }
            }, 500);
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException skips the posting above, so no dialog appears when the
            // action has no handler.
            LOG.error("huawei.intent.action.HSM_BOOTAPP_MANAGER", e);
        }
    }
}
