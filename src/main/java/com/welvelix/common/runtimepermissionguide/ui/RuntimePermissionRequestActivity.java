/*
 * Requests a set of Android runtime permissions from an activity that shows either a light-themed
 * page with a title bar or a transparent screen. onCreate finishes at once with a granted result
 * when every permission is already held; otherwise it shows a rationale dialog or goes straight to
 * requestPermissions. requestPermissions opens the app's system settings page if any group is
 * flagged always-denied, and otherwise the system permission prompt. Both paths use one request
 * code and end in finishWithGrantResult, which reports through
 * RuntimePermissionManager.sendResult, clears always-denied flags on success, and finishes. The
 * granted and denied lists are shared state filled by onCreate and onRequestPermissionsResult.
 */
package com.welvelix.common.runtimepermissionguide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welvelix.common.ui.view.TitleBar;

import app.core.Logger;
import app.permission.ColorIds;
import app.permission.ResourceIds;
import app.permission.StringIds;
import app.permission.StyleIds;
import app.permission.ViewIds;
import app.runtimepermission.RuntimePermissionManager;
import app.runtimepermission.RuntimePermissionPrefs;
import app.runtimepermission.model.PermissionGroup;
import app.runtimepermission.ui.BackButtonListener;
import app.runtimepermission.ui.SettingsReturnRunnable;
import app.ui.dialog.AlertDialogFragment;
import app.ui.tab.ThemedActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * transparent activity to request runtime permission
 */
public class RuntimePermissionRequestActivity extends ThemedActivity {
    public static final Logger LOG = Logger.getLogger(RuntimePermissionRequestActivity.class);

    /**
     * This code is used for both the system permission prompt and the settings screen, so each
     * result callback filters on it.
     */
    private static final int REQUEST_CODE_RUNTIME_PERMISSION = 11145;
    private static final String KEY_FROM_ACTIVITY = "key_from_activity";
    private static final String KEY_PERMISSION_GROUPS = "key_permission_groups";
    private static final String KEY_BACKGROUND_COLOR = "background_color";
    private static final String KEY_SHOW_SUGGESTION_DIALOG = "show_suggestion_dialog";
    private static final String KEY_TRANSPARENT_MODE = "transparent_mode";


    /**
     * @param activity context to start from
     * @param permissionGroups permission groups string array
     * @param fromActivity title string resource, shown in title bar and suggestion dialog
     * @param backgroundColor background color of the content, 0 to keep the default
     * @param showSuggestionDialog if show suggest grant runtime permission dialog
     * @param transparentMode should use transparent mode when granted is false
     */
    public static void start(Context activity, String[] permissionGroups, int fromActivity,
                             int backgroundColor, boolean showSuggestionDialog, boolean transparentMode) {
        Intent intent = new Intent(activity, RuntimePermissionRequestActivity.class);
        intent.putExtra(KEY_FROM_ACTIVITY, fromActivity);
        intent.putExtra(KEY_PERMISSION_GROUPS, permissionGroups);
        intent.putExtra(KEY_BACKGROUND_COLOR, backgroundColor);
        intent.putExtra(KEY_SHOW_SUGGESTION_DIALOG, showSuggestionDialog);
        intent.putExtra(KEY_TRANSPARENT_MODE, transparentMode);

        if (activity instanceof Activity) {
            // overridePendingTransition(0, 0) called right after startActivity suppresses the
            // transition animation.
            activity.startActivity(intent);
            ((Activity) activity).overridePendingTransition(0, 0);
        } else {
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * These are Android permission strings: they are checked with checkSelfPermission and mapped
     * to groups by RuntimePermissionManager.findPermissionGroup. fromActivity is a string resource
     * id used as a title.
     */
    public String[] permissionGroups;
    public int fromActivity;

    /**
     * Both lists are created in onCreate and appended to by later result callbacks; they are
     * passed to sendResult as they stand at finish.
     */
    public List<String> grantedPermissions;
    public List<String> deniedPermissions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        permissionGroups = intent.getStringArrayExtra(KEY_PERMISSION_GROUPS);
        fromActivity = intent.getIntExtra(KEY_FROM_ACTIVITY, 0);

        // With no array there is nothing to check, so the method returns before any layout, dialog
        // or request.
        if (permissionGroups == null) {
            return;
        }
        // check if all permissions are already granted, then finish
        grantedPermissions = new ArrayList<>();
        deniedPermissions = new ArrayList<>();
        boolean isAllGranted = true;
        // The loop stops at the first permission not held. An empty array leaves isAllGranted
        // true, so the activity reports granted with no entries.
        for (String permissionGroup : permissionGroups) {
            if (ContextCompat.checkSelfPermission(this, permissionGroup) != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }

        if (isAllGranted) {
            // all permissions are granted
            grantedPermissions.addAll(Arrays.asList(permissionGroups));
            finishWithGrantResult(true);
            return;
        }

        boolean transparentMode = intent.getBooleanExtra(KEY_TRANSPARENT_MODE, false);
        if (!transparentMode) {
            // setTheme must run before setContentView to affect the inflated views; transparent
            // mode keeps the activity's declared theme.
            setTheme(StyleIds.RuntimePermissionGuideTheme_Light);
        }
        setContentView(ResourceIds.activity_runtime_permission);

        int backgroundColor = intent.getIntExtra(KEY_BACKGROUND_COLOR, 0);
        // A value of 0 means keep the layout's background. In transparent mode, the branch below
        // overwrites this color with transparent.
        if (backgroundColor != 0) {
            View rootView = findViewById(ViewIds.content);
            rootView.setBackgroundColor(backgroundColor);
        }

        if (!transparentMode) {
            List<TitleBar.TitleButtonInfo> singleList = new ArrayList<>();
            TitleBar titleBar = findViewById(ViewIds.title_bar);
            TitleBar.Configurer configure = titleBar.getConfigure();
            // fromActivity must be a valid string resource id here; the intent default of 0 would
            // make getString throw.
            configure.setTitle(TitleBar.TitleMode.View, getString(fromActivity));
            configure.setBackButton(new BackButtonListener(this));
            // The empty button list and zero elevation are set before apply(), so the bar has no
            // action buttons and no shadow.
            titleBar.buttons = singleList;
            titleBar.elevation = 0.0f;
            configure.apply();
        } else {
            findViewById(ViewIds.title_bar).setVisibility(View.GONE);
            findViewById(ViewIds.content).setBackgroundColor(ContextCompat.getColor(this, ColorIds.transparent));
        }

        // The flag defaults to true when the extra is missing, although start always sets it.
        boolean showSuggestDialog = getIntent().getBooleanExtra(KEY_SHOW_SUGGESTION_DIALOG, true);
        if (showSuggestDialog) {
            SuggestGrantRuntimePermissionDialogFragment fragment = new SuggestGrantRuntimePermissionDialogFragment();
            Bundle args = new Bundle();
            // The title resource goes to the fragment as an argument so onCreateDialog can read it
            // back, including after the fragment is recreated.
            args.putInt("arg_key_title", fromActivity);
            fragment.setArguments(args);
            fragment.setCancelable(false);
            fragment.showHost(this, "SuggestGrantRuntimePermissionDialogFragment");
        } else {
            requestPermissions();
        }
    }

    /**
     * Both buttons check isFinishing on the host before acting, and the host must be a
     * RuntimePermissionRequestActivity for the casts to succeed.
     */
    public static class SuggestGrantRuntimePermissionDialogFragment extends AlertDialogFragment<RuntimePermissionRequestActivity> {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int fromActivity = getArguments().getInt("arg_key_title");

            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
            builder.setTitle(StringIds.grant_permission);
            builder.message = getString(StringIds.rationale_runtime_permission, getString(fromActivity));
            builder.setPositiveButton(StringIds.grant, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RuntimePermissionRequestActivity activity = (RuntimePermissionRequestActivity) getActivity();
                    if (!activity.isFinishing()) {
                        requestPermissionsFromDialog(activity);
                    }
                }
            });
            builder.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RuntimePermissionRequestActivity activity = (RuntimePermissionRequestActivity) getActivity();
                    if (!activity.isFinishing()) {
                        // The dialog is dismissed by the same tag used in showHost, then the
                        // request is reported as not granted and the activity finishes.
                        activity.dismissDialog("SuggestGrantRuntimePermissionDialogFragment");
                        completeRequest(activity, false);
                    }
                }
            });

            return builder.create();
        }
    }

    public static void completeRequest(RuntimePermissionRequestActivity activity, boolean isGranted) {
        activity.finishWithGrantResult(isGranted);
    }

    public static void requestPermissionsFromDialog(RuntimePermissionRequestActivity activity) {
        activity.requestPermissions();
    }

    private void finishWithGrantResult(boolean isGranted) {
        // The result is sent before finish(). On a grant, each requested group's always-denied
        // flag is reset to false.
        RuntimePermissionManager.sendResult(this, grantedPermissions, deniedPermissions, isGranted);
        if (isGranted) {
            // if user grant permission,set always denied flag to false
            for (String permissionGroup : permissionGroups) {
                PermissionGroup group = RuntimePermissionManager.findPermissionGroup(permissionGroup);
                RuntimePermissionPrefs.setAlwaysDenied(this, group, false);
            }
        }
        finish();
    }

    private void requestPermissions() {
        // check if choose always deny
        boolean isChooseAlwaysDeny = false;
        // If any one group is flagged, the whole set goes to settings, because the system prompt
        // does not appear again for a permission the user chose not to be asked about.
        for (String permissionGroup : permissionGroups) {
            PermissionGroup group = RuntimePermissionManager.findPermissionGroup(permissionGroup);
            // findPermissionGroup must return a group for each string, since its key is read
            // without a null check.
            if (RuntimePermissionPrefs.prefs.getBoolean(this, "choose_always_denied_" + group.key, false)) {
                isChooseAlwaysDeny = true;
                break;
            }
        }

        if (isChooseAlwaysDeny) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", this.getPackageName(), null));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The settings page returns through onActivityResult with the same request code, where
            // the permissions are checked again.
            startActivityForResult(intent, REQUEST_CODE_RUNTIME_PERMISSION);

            List<PermissionGroup> permissionGroupList = new ArrayList<>();
            for (String groupName : permissionGroups) {
                permissionGroupList.add(RuntimePermissionManager.findPermissionGroup(groupName));
            }

            // Half a second after settings opens, SettingsReturnRunnable runs on this thread's
            // looper with the group list.
            new Handler().postDelayed(new SettingsReturnRunnable(this, permissionGroupList), 500);
        } else {
            ActivityCompat.requestPermissions(this, permissionGroups, REQUEST_CODE_RUNTIME_PERMISSION);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from settings, each permission is checked directly and any missing one makes
        // the result not granted; the granted and denied lists are not updated on this path.
        if (requestCode == REQUEST_CODE_RUNTIME_PERMISSION) {
            // check if all granted
            boolean isAllGranted = true;
            for (String permissionGroup : permissionGroups) {
                if (ContextCompat.checkSelfPermission(this, permissionGroup) != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            finishWithGrantResult(isAllGranted);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LOG.debug("==> onRequestPermissionsResult");
        if (requestCode == REQUEST_CODE_RUNTIME_PERMISSION) {
            // Each result goes to the granted or denied list; the lists keep what earlier calls
            // added. An empty result array means the request was interrupted and is treated as not granted.
            if (grantResults.length == 0) {
                finishWithGrantResult(false);
                return;
            }
            // permissions[i] pairs with grantResults[i]. Example: asking for camera and location,
            // with camera granted and location denied, gives granted [camera], denied [location],
            // and a not-granted result.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(permissions[i]);
                } else {
                    deniedPermissions.add(permissions[i]);
                }
            }

            if (deniedPermissions == null || deniedPermissions.isEmpty()) {
                LOG.debug("All perms granted");
                finishWithGrantResult(true);
                return;
            }

            // some perms denied
            for (String permission : deniedPermissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    // user choose denied,but no do not remind yet
                    LOG.debug("Perms denied");
                } else {
                    // user choose do not remind again
                    LOG.debug("Choose Don't Ask Again");
                    PermissionGroup permissionGroup = RuntimePermissionManager.findPermissionGroup(permission);
                    RuntimePermissionPrefs.setAlwaysDenied(this, permissionGroup, true);
                }
            }
            // Any denial, whether or not the group was flagged, reports not granted.
            finishWithGrantResult(false);
        }
    }
}
