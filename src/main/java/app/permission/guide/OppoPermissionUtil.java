/*
 * Permission handler used where OppoRom.isOppo() is true. It lists the permission type ids it can
 * guide, reports their grant state and, for each guide item, opens a security-center or settings
 * screen followed by a guide. The useSafeCenter flag, set at construction from
 * OppoRom.isVersionSupported(), chooses between two sets of targets for type 2 and for type 1
 * below API 23. openSafeCenter is the shared launcher that types 1 and 7 rely on. Guides start
 * either through CommonGuideDialogActivity.launchWithSayWhat or through an explicit intent to
 * BlackBackgroundCommonGuideDialogActivity in this package that carries a "SayWhat" extra, and no
 * guide here is delayed.
 */
package app.permission.guide;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.OppoAntiKilledGuideDialogActivity;

import java.util.HashSet;
import java.util.Set;

import app.core.Logger;
import app.permission.PermissionHandler;
import app.permission.PermissionUtils;
import guide.model.PermissionGuideItem;
import guide.model.PermissionTypeItem;
import app.util4.AppUtils;
import device.rom.OppoRom;
import support.CallHelper;

public class OppoPermissionUtil extends PermissionHandler {

    public static final Logger LOG = Logger.forTag("OppoPermissionUtil");

    /**
     * Set once in the constructor; nothing in this class writes it afterwards.
     */
    public boolean useSafeCenter;

    public OppoPermissionUtil() {
        useSafeCenter = OppoRom.isVersionSupported();
    }

    public static boolean isOppo() {
        return OppoRom.isOppo();
    }

    /**
     * Types 1, 2, 4, 7, 5 and 9 are always present, and 8 only when usage access is supported, so
     * the set holds 6 or 7 ids.
     */
    @Override
    public Set<Integer> getSupportedPermissions() {
        HashSet<Integer> supportedPermissions = new HashSet<>();
        supportedPermissions.add(1);
        supportedPermissions.add(2);
        supportedPermissions.add(4);
        supportedPermissions.add(7);
        if (PermissionUtils.isUsageAccessSupported()) {
            supportedPermissions.add(8);
        }
        supportedPermissions.add(5);
        supportedPermissions.add(9);

        return supportedPermissions;
    }

    /**
     * Types 2, 4 and 7 always return -1, and any unlisted type returns 1. Types 1, 5, 8 and 9
     * return the PermissionUtils result.
     */
    @Override
    public int checkPermission(Context context, int permissionType) {
        switch (permissionType) {
            case 1:
                return PermissionUtils.canDrawOverlays(context);
            case 2:
                return -1;
            case 4:
                return -1;
            case 5:
                return PermissionUtils.isNotificationListenerEnabled(context);
            case 7:
                return -1;
            case 8:
                return PermissionUtils.hasUsageStatsPermission(context);
            case 9:
                return PermissionUtils.isAccessibilityServiceEnabled(context);
        }
        return 1;
    }

    @Override
    public void requestPermission(Activity guideActivity, PermissionGuideItem item) {
        // Items that are not PermissionTypeItem throw ClassCastException here. Type 4 alone passes
        // 1 as runWithListener's second argument.
        int typeId = ((PermissionTypeItem) item).typeId;

        if (typeId == 1) {
            runWithListener(item, 0, new Runnable() {
                @Override
                public void run() {
                    // From API 23, the standard overlay settings screen is started, immediately
                    // followed by the black-background guide with SayWhat 3. Neither start is
                    // inside a try block.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        guideActivity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
                        Intent intent = new Intent();
                        // The guide is addressed by an explicit component in this package and
                        // receives its text choice through the "SayWhat" extra rather than through
                        // launchWithSayWhat.
                        intent.setComponent(new ComponentName(guideActivity.getPackageName(), "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("SayWhat", 3);
                        guideActivity.startActivity(intent);
                    } else {
                        // Below API 23, openSafeCenter is used when useSafeCenter is set;
                        // otherwise the float window list action is started. A failure on either
                        // path leaves success false, and no guide is shown.
                        try {
                            boolean success = true;
                            if (useSafeCenter) {
                                success = openSafeCenter(guideActivity);
                            } else {
                                try {
                                    Intent intent = new Intent("action.coloros.safecenter.FloatWindowListActivity");
                                    guideActivity.startActivity(intent);
                                } catch (Exception e) {
                                    LOG.exception(e);
                                    success = false;
                                }
                            }

                            // The guide depends on the path taken. With useSafeCenter, the
                            // black-background guide gets SayWhat 48. Otherwise launchWithSayWhat
                            // uses 3: for example, useSafeCenter false and the action resolves, so
                            // success stays true and launchWithSayWhat(guideActivity, 3) runs.
                            if (success) {
                                if (useSafeCenter) {
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName(guideActivity.getPackageName(), "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity"));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("SayWhat", 48);
                                    guideActivity.startActivity(intent);
                                } else {
                                    CommonGuideDialogActivity.launchWithSayWhat(guideActivity, 3);
                                }
                            }
                        } catch (Exception e) {
                            // Catches anything else thrown in this branch, such as a failed guide
                            // start, and logs it.
                            LOG.e("OppoPermissionUtil Perform FloatWindow item failed", e);
                        }
                    }

                }
            });
        } else if (typeId == 2) {
            runWithListener(item, 0, new Runnable() {
                @Override
                public void run() {
                    // With useSafeCenter, the PermissionTopActivity action is tried, and the guide
                    // with SayWhat 49 still starts if that action fails, because each start has
                    // its own catch. Without it, launchWithSayWhat 3 runs only after the
                    // startup_manager action started.
                    if (useSafeCenter) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("com.oppo.safe.permission.PermissionTopActivity");
                            guideActivity.startActivity(intent);
                        } catch (Exception e) {
                            LOG.e("OppoPermissionUtil open safe center failed", e);
                        }
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(guideActivity.getPackageName(), "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("SayWhat", 49);
                        try {
                            guideActivity.startActivity(intent);
                        } catch (Exception e) {
                            LOG.e("OppoPermissionUtil perform AutoStartItem failed", e);
                        }
                    } else {
                        Intent intent = new Intent("android.intent.action.startup_manager");
                        try {
                            guideActivity.startActivity(intent);
                            CommonGuideDialogActivity.launchWithSayWhat(guideActivity, 3);
                        } catch (Exception e) {
                            LOG.e("OppoPermissionUtil perform AutoStartItem failed", e);
                        }
                    }
                }
            });
        } else if (typeId == 4) {
            runWithListener(item, 1, new Runnable() {
                @Override
                public void run() {
                    // Type 4 only starts the anti-killed guide activity; no settings screen is
                    // opened.
                    CallHelper.startActivity(guideActivity, OppoAntiKilledGuideDialogActivity.class);
                }
            });
        } else if (typeId == 5) {
            runWithListener(item, 0, new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.openNotificationAccessSettings(guideActivity);
                }
            });
        } else if (typeId == 7) {
            runWithListener(item, 0, new Runnable() {
                @Override
                public void run() {
                    // Type 7 calls openSafeCenter whatever useSafeCenter holds. On a false result
                    // it returns without a guide; otherwise the guide gets SayWhat 50.
                    boolean success = openSafeCenter(guideActivity);
                    if (!success) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(guideActivity.getPackageName(), "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("SayWhat", 50);
                    try {
                        guideActivity.startActivity(intent);
                    } catch (Exception e) {
                        LOG.e("OppoPermissionUtil perform CallItem failed", e);
                    }
                }
            });
        } else if (typeId == 8) {
            runWithListener(item, 0, new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.openUsageAccessSettings(guideActivity);
                }
            });
        } else if (typeId == 9) {
            runWithListener(item, 0, new Runnable() {
                @Override
                public void run() {
                    // Passes false to PermissionUtils.openAccessibilitySettings, whereas
                    // OnePlusPermissionUtil passes true.
                    PermissionUtils.openAccessibilitySettings(guideActivity, false);
                }
            });
        } else {
            CallHelper.logWithValue("Unexpected permission type, typeId: ", typeId, LOG);
        }
    }


    /**
     * Returns true whenever the launch call returns without throwing, and false after logging any
     * exception. A true result therefore does not prove that a screen opened. Below API 26 an
     * explicit class in the security-center package is started; from API 26 the target is handed
     * to AppUtils.launchApp as a package name.
     */
    public final boolean openSafeCenter(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Intent intent = new Intent();
                intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.FakeActivity");
                activity.startActivity(intent);
            } else {
                AppUtils.launchApp(activity, "com.colors.phonemanager");
            }

            return true;
        } catch (Exception ex) {
            LOG.e("OppoPermissionUtil open safe center failed", ex);
            return false;
        }
    }
}
