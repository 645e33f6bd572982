/*
 * Requests runtime permissions by launching a request activity and receives the outcome as a local
 * broadcast. The broadcast action is the package name plus .RUNTIME_PERMISSION_RESULT; sendResult
 * posts it and resultReceiver hands it to the stored callback. A caller registers the receiver
 * before requesting, so the result is not missed, and unregisters afterwards, which also drops the
 * callback. findPermissionGroup maps a single permission to its group using lists that differ by
 * API level.
 */
package app.runtimepermission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

import app.core.Logger;
import app.runtimepermission.model.PermissionGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RuntimePermissionManager {

    public static final Logger logger = Logger.fromClass(RuntimePermissionManager.class);

    public Context context;

    public interface PermissionResultCallback {
        void onResult(List<String> grantedPermissions, List<String> deniedPermissions, boolean hasDangerousDeniedPermission);
    }

    public int requestCode;
    public PermissionResultCallback callback;

    /**
     * Guards against registering or unregistering the same receiver twice.
     */
    public boolean receiverRegistered = false;

    public RuntimePermissionManager(Context context, int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
    }

    /**
     * Check whether all the permissions has been granted.
     */
    public boolean hasPermissions(String[] permissions) {
        // Below API 23 this reports true without checking, and an empty array also yields true
        // since no check can fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else {
            logger.warn("hasPermissions: API version < M, returning true by default");
        }
        return true;
    }

    public void requestPermissions(String[] permissions, final PermissionResultCallback callback) {
        this.startRequest(permissions, callback, true, false);
    }

    /**
     * Holds one callback at a time; a new request replaces the callback of any earlier one.
     */
    public void startRequest(String[] permissions, PermissionResultCallback callback, boolean shouldRejectRequestGuide, boolean finishActivityOriginNotExist) {
        RuntimePermissionRequestActivity.start(this.context, permissions, this.requestCode, 0, shouldRejectRequestGuide, finishActivityOriginNotExist);
        this.callback = callback;
    }

    /**
     * The filter is rebuilt on every call, but the flag keeps repeated calls from adding the
     * receiver again.
     */
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        String action = this.context.getPackageName() + ".RUNTIME_PERMISSION_RESULT";
        intentFilter.addAction(action);
        if (!receiverRegistered) {
            LocalBroadcastManager.getInstance(this.context).registerReceiver(resultReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * Clearing the callback means a broadcast arriving after this is ignored even if it was
     * already queued.
     */
    public void unregisterReceiver() {
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
            callback = null;
            receiverRegistered = false;
        }
    }

    public final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logger.debug("mPermissionsResultBroadcastReceiver onReceive");

            // Extras missing from the intent arrive as null lists and as false for the
            // dangerous-denial flag.
            if (callback != null && intent != null) {
                boolean hasDangerousDeniedPermission = intent.getBooleanExtra("permission_request_result", false);

                ArrayList<String> grantedPermissions = intent.getStringArrayListExtra("granted_runtime_permission");
                ArrayList<String> deniedPermissions = intent.getStringArrayListExtra("denied_runtime_permission");
                callback.onResult(grantedPermissions, deniedPermissions, hasDangerousDeniedPermission);
            }
        }
    };

    /**
     * The lists are cast to ArrayList, so callers must pass ArrayList instances; setPackage limits
     * the intent to this app.
     */
    public static void sendResult(Context context, List<String> grantedPermissions, List<String> deniedPermissions, boolean permission_request_result) {
        Intent intent = new Intent(context.getPackageName() + ".RUNTIME_PERMISSION_RESULT");
        intent.setPackage(context.getPackageName());
        intent.putStringArrayListExtra("granted_runtime_permission", (ArrayList) grantedPermissions);
        intent.putStringArrayListExtra("denied_runtime_permission", (ArrayList)deniedPermissions);
        intent.putExtra("permission_request_result", permission_request_result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static PermissionGroup findPermissionGroup(String permission) {
        PermissionGroup[] permissionGroups;
        // The newer group list applies above API 26 and includes Phone_V9 and CallLog_V9; API 26
        // and below use Phone_V8. The first group in array order whose permissions contain the
        // value wins.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            permissionGroups = new PermissionGroup[]{PermissionGroup.Calendar, PermissionGroup.Camera, PermissionGroup.Contacts, PermissionGroup.Location, PermissionGroup.Microphone, PermissionGroup.Message, PermissionGroup.Storage, PermissionGroup.Phone_V9, PermissionGroup.CallLog_V9};
        } else {
            permissionGroups = new PermissionGroup[]{PermissionGroup.Calendar, PermissionGroup.Camera, PermissionGroup.Contacts, PermissionGroup.Location, PermissionGroup.Microphone, PermissionGroup.Message, PermissionGroup.Storage, PermissionGroup.Phone_V8};
        }

        PermissionGroup[] arrayOfPermissionGroup = permissionGroups;
        int length = arrayOfPermissionGroup.length;

        for (int i = 0; i < length; i++) {
            PermissionGroup permissionGroup = arrayOfPermissionGroup[i];
            if (Arrays.asList(permissionGroup.permissions).contains(permission)) {
                return permissionGroup;
            }
        }

        // Unknown permissions throw rather than returning null, so callers must pass a permission
        // covered by one of these groups.
        throw new IllegalArgumentException("No permission group found for this permission: " + permission);
    }
}
