/*
 * Permission handler used where GenericRom.hasVersion() is true. It lists the permission type ids
 * it can guide, reports their grant state, and for a chosen guide item opens a settings or
 * security-center screen followed by a guide dialog over it. requestPermission wraps each type's
 * action in a Runnable handed to runWithListener. Several of those actions start a settings intent
 * and then post the guide 200 ms later through a Handler, so the guide is launched after the
 * screen has started. openPermissionEditor and openAccessibilitySettings are the shared helpers,
 * and both choose their intent target or dialog margin from GenericRom.getBuildVersion().
 */
package app.permission.guide;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalmetix.boost.main.service.FCAccessibilityService;
import com.welvelix.common.permissionguide.activity.CommonAnimGuideEnableDialogActivity;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.MiuiAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity;

import java.util.HashSet;
import java.util.Set;

import app.core.Logger;
import app.permission.PermissionHandler;
import app.permission.PermissionManager;
import app.permission.PermissionStrings;
import app.permission.PermissionUtils;
import guide.model.PermissionGuideItem;
import guide.model.PermissionTypeItem;
import app.tracking.AnalyticsTracker;
import app.util4.DensityUtils;
import device.rom.GenericRom;
import app.StringResources;
import app.util.PermissionGuide.PermissionCard;
import support.CallHelper;

public class MiuiPermissionUtil extends PermissionHandler {

    public static final Logger LOG = Logger.forClass(MiuiPermissionUtil.class);

    /**
     * Detection rests entirely on GenericRom.hasVersion(); no build property is read here.
     */
    public static boolean isMiui() {
        return GenericRom.hasVersion();
    }

    /**
     * A new set is built on every call. Type 8 is added only when
     * PermissionUtils.isUsageAccessSupported() is true, so the set holds 11 or 12 ids.
     */
    @Override
    public Set<Integer> getSupportedPermissions() {
        HashSet<Integer> supportedPermissions = new HashSet<>();
        supportedPermissions.add(10);
        supportedPermissions.add(4);
        supportedPermissions.add(2);
        supportedPermissions.add(6);
        supportedPermissions.add(1);
        supportedPermissions.add(11);
        if (PermissionUtils.isUsageAccessSupported()) {
            supportedPermissions.add(8);
        }
        supportedPermissions.add(5);
        supportedPermissions.add(9);
        supportedPermissions.add(13);
        supportedPermissions.add(3);
        supportedPermissions.add(14);
        return supportedPermissions;
    }

    /**
     * Types 1 and 10 map their check to 1 (passes) or 0 (fails). Types 8, 9 and 5 return the
     * PermissionUtils result unchanged. Every other type returns -1, including supported ones such
     * as 2, 4 and 6.
     */
    @Override
    public int checkPermission(Context context, int permissionType) {
        int grantStatus = -1;

        switch (permissionType) {
            case 1: {
                // Settings.canDrawOverlays exists only from API 23. Below that, the app-op with
                // code 24 is read through PermissionUtils.checkAppOps instead.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(context)) {
                        grantStatus = 1;
                    } else {
                        grantStatus = 0;
                    }
                } else {
                    grantStatus = PermissionUtils.checkAppOps(context, 24) ? 1 : 0;
                }
                break;
            }
            case 8: {
                grantStatus = PermissionUtils.hasUsageStatsPermission(context);
                break;
            }
            case 9: {
                grantStatus = PermissionUtils.isAccessibilityServiceEnabled(context);
                break;
            }
            case 5: {
                grantStatus = PermissionUtils.isNotificationListenerEnabled(context);
                break;
            }
            case 10: {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // When the system service is unavailable, grantStatus stays -1.
                if (appOpsManager != null) {
                    try {
                        // checkOpNoThrow is called by reflection with op code 10021
                        Integer permission = (Integer) appOpsManager.getClass().getMethod("checkOpNoThrow", new Class[] {Integer.TYPE, Integer.TYPE, String.class}
                                ).invoke(appOpsManager, 10021, android.os.Process.myUid(), context.getPackageName());
                        // An op result of 0 counts as granted and becomes 1. Any other value, or
                        // null, becomes 0.
                        grantStatus = (permission != null && 0 == permission) ? 1 : 0;
                    } catch (Exception e) {
                        LOG.exception(e);
                    }

                }
                break;
            }
        }
        return grantStatus;
    }

    /**
     * The item is cast to PermissionTypeItem without a check, so any other PermissionGuideItem
     * subtype throws ClassCastException. Type 4 is the only branch that passes 1, not 0, as
     * runWithListener's second argument. A typeId matching no branch is only logged, and no screen
     * is opened.
     */
    @Override
    public void requestPermission(final Activity guideActivity, PermissionGuideItem item) {
        int typeId = ((PermissionTypeItem)item).typeId;
        if (typeId == 1) {
            runWithListener(item, 0, new Runnable() {
                @Override
                public void run() {
                    // From API 28 the overlay settings are tried first, and a false return falls
                    // back to the permission editor with sayWhat 32. Below API 28 the editor is
                    // used directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        boolean isSuccess = PermissionUtils.openOverlaySettings(guideActivity);
                        if (isSuccess) {
                            // The guide is posted 200 ms after the settings screen is started
                            // rather than launched at once, so it starts after that screen.
                            new Handler().postDelayed(new MiuiGuideRunnable(MiuiPermissionUtil.this, guideActivity), 200);
                        } else {
                            openPermissionEditor(guideActivity, 32);
                        }
                    } else {
                        openPermissionEditor(guideActivity, 32);
                    }
                }
            });
        } else if (typeId == 4) {
            runWithListener(item, 1, new Runnable() {
                @Override
                public void run() {
                    // No settings screen is opened for type 4. Below API 26 the older anti-killed
                    // guide activity is started; from API 26 MiuiAntiKilledGuideDialogActivity is
                    // started instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        CallHelper.startActivity(guideActivity, MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.class);
                    } else {
                        CallHelper.startActivity(guideActivity, MiuiAntiKilledGuideDialogActivity.class);
                    }
                }
            });
        } else if (typeId == 2) {
            runWithListener(item, 0, new Runnable() {
                @Override
                public void run() {
                    // If nothing handles the OP_AUTO_START action, the ActivityNotFoundException
                    // is caught before the guide is posted, so no guide appears.
                    try {
                        guideActivity.startActivity(new Intent("miui.intent.action.OP_AUTO_START"));
                        new Handler().postDelayed(new MiuiAnimGuideRunnable(MiuiPermissionUtil.this, guideActivity), 200);
                    } catch (ActivityNotFoundException e) {
                        LOG.exception(e);
                    }
                }
            });
        } else if (typeId == 5) {
            runWithListener(item, 0, new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.openNotificationAccessSettings(guideActivity);
                }
            });
        } else if (typeId == 6) {
            // Types 6, 10, 11 and 14 all open the same permission editor. They differ only in the
            // sayWhat handed to the guide: 33, 34, 35 and 38.
            runWithListener(item, 0, new Runnable() {
                @Override
                public void run() {
                    openPermissionEditor(guideActivity, 33);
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
                    // If the direct toggle-page path throws, onGuideShown is still recorded and
                    // PermissionUtils.openAccessibilitySettings(guideActivity, true) opens the
                    // general accessibility settings as a fallback.
                    try {
                        openAccessibilitySettings(guideActivity);
                        AnalyticsTracker.getInstance().onGuideShown();
                    } catch (Exception e) {
                        LOG.exception(e);
                        AnalyticsTracker.getInstance().onGuideShown();
                        PermissionUtils.openAccessibilitySettings(guideActivity, true);
                    }
                }
            });
        } else if (typeId == 10) {
            runWithListener(item, 0, new Runnable() {
                @Override
                public void run() {
                    openPermissionEditor(guideActivity, 34);
                }
            });
        } else if (typeId == 11) {
            runWithListener(item, 0, new Runnable() {
                @Override
                public void run() {
                    openPermissionEditor(guideActivity, 35);
                }
            });
        } else if (typeId == 13) {
            runWithListener(item, 0, new Runnable() {
                @Override
                public void run() {
                    // Opens the notification settings page for this package through
                    // EXTRA_APP_PACKAGE. If no activity resolves, the method returns before any
                    // guide is launched.
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, guideActivity.getPackageName());
                    try {
                        guideActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LOG.exception(e);
                        return;
                    }
                    // The same string serves as the option name and as the argument inserted into
                    // the find-and-enable message.
                    String optionName = guideActivity.getString(PermissionStrings.floating_notification);
                    CommonAnimGuideEnableDialogActivity.launch(guideActivity, false,
                            guideActivity.getString(PermissionStrings.dialog_msg_find_and_enable, optionName),
                            optionName, null);
                }
            });
        } else if (typeId == 3) {
            runWithListener(item, 0, new Runnable() {
                @Override
                public void run() {
                    // Opens this app's details page and launches the guide with sayWhat 37
                    // straight after it, without a delay.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", guideActivity.getPackageName(), null));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    guideActivity.startActivity(intent);
                    CommonGuideDialogActivity.launchWithSayWhat(guideActivity, 37);
                }
            });
        } else if (typeId == 14) {
            runWithListener(item, 0, new Runnable() {
                @Override
                public void run() {
                    openPermissionEditor(guideActivity, 38);
                }
            });
        } else {
            CallHelper.logWithValue("Unexpected permission type, typeId: ", typeId, LOG);
        }
    }

    /**
     * Starts the security-center permission editor for this package. Only if that start succeeds
     * does it post the guide with the given sayWhat 200 ms later; a failed start is logged and no
     * guide is shown. Both branches use the same action and extra and differ only in the target
     * class.
     */
    public final void openPermissionEditor(Activity activity, int sayWhat) {
        Intent intent;
        String buildVersion = GenericRom.getBuildVersion();
        // The literal is the receiver of equalsIgnoreCase, so a null build version falls to the
        // else branch instead of throwing. Versions v6 and v7, in any case, use
        // AppPermissionsEditorActivity; every other version uses PermissionsEditorActivity.
        if ("v6".equalsIgnoreCase(buildVersion) || "v7".equalsIgnoreCase(buildVersion)) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
        } else {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
        }

        try {
            activity.startActivity(intent);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonGuideDialogActivity.launchWithSayWhat(activity, sayWhat);
                }
            }, 200);
        } catch (Exception e) {
            LOG.exception(e);
        }
    }

    /**
     * Opens the toggle page of the app's accessibility service in system settings
     * and shows the enable guide over it.
     */
    public final void openAccessibilitySettings(Activity activity) {
        // Starts the system Settings main activity and, through the :android: extras, asks it to
        // show ToggleAccessibilityServicePreferenceFragment directly with no headers.
        Intent accessibilitySettingsIntent = new Intent();
        accessibilitySettingsIntent.setAction("android.intent.action.MAIN");
        String packageName = activity.getPackageName();
        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings");
        accessibilitySettingsIntent.setComponent(comp);
        accessibilitySettingsIntent.putExtra(":android:show_fragment_short_title", 0);
        accessibilitySettingsIntent.putExtra(":android:show_fragment_args", 0);
        accessibilitySettingsIntent.putExtra(":android:show_fragment_title", 0);
        accessibilitySettingsIntent.putExtra(":android:no_headers", true);
        accessibilitySettingsIntent.putExtra("setting:ui_options", 1);
        Bundle bundle = new Bundle();
        // Title and summary are read from the appContext of PermissionManager's config. That
        // config must be a PermissionCard, or the cast throws.
        bundle.putString("summary", ((PermissionCard) PermissionManager.getInstance().getConfig()).appContext.getString(StringResources.desc_accessibility_service));
        bundle.putString("title", ((PermissionCard) PermissionManager.getInstance().getConfig()).appContext.getString(StringResources.accessibility_label));
        String serviceName = FCAccessibilityService.class.getName();
        // preference_key and component_name both point at FCAccessibilityService in this package.
        // For package p, the key is "p/" followed by the service's fully qualified class name.
        bundle.putString("preference_key", packageName + "/" + serviceName);
        bundle.putParcelable("component_name", new ComponentName(packageName, serviceName));
        bundle.putBoolean("checked", false);
        accessibilitySettingsIntent.putExtra(":android:show_fragment", "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment");
        // Putting :android:show_fragment_args again replaces the earlier 0 under the same key, so
        // only the bundle reaches Settings.
        accessibilitySettingsIntent.putExtra(":android:show_fragment_args", bundle);
        // This startActivity has no catch of its own. A throw here or below propagates to
        // requestPermission's type 9 branch, which records onGuideShown and falls back to
        // PermissionUtils.openAccessibilitySettings.
        activity.startActivity(accessibilitySettingsIntent);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The version is the receiver of equalsIgnoreCase here, so a null version throws
        // NullPointerException after Settings has started, and the type 9 fallback then runs. v12
        // gets a top margin of 140 dp; v11 and every other version get 86 dp.
        String buildVersion = GenericRom.getBuildVersion();
        int topMargin = 86;
        if (buildVersion.equalsIgnoreCase("v11")) {
            topMargin = 86;
        } else if (buildVersion.equalsIgnoreCase("v12")) {
            topMargin = 140;
        }

        // Values in dp are converted to pixels for this activity. For example, on v12 the guide
        // sits 140 dp from the top and 10 dp from the right edge, aligned to the parent's right.
        layoutParams.setMargins(0, DensityUtils.dpToPx(activity, topMargin), DensityUtils.dpToPx(activity, 10.0F), 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Unlike the other animated-guide launches, which pass null, these computed layout params
        // are handed to the guide.
        CommonAnimGuideEnableDialogActivity.launch(activity, false,
                activity.getString(PermissionStrings.dialog_msg_single_option_enable),
                activity.getString(PermissionStrings.text_open_service), layoutParams);
    }
}
