package com.welvelix.common.runtimepermissionguide.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welvelix.wifimaster.wifi.ui.activity.AgreedStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.runtimepermission.RuntimePermissionManager;
import wifi.boost.earn.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RuntimePermissionRequestActivityTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Starts the request as the manager does and taps Grant in the suggestion dialog. */
    private static RuntimePermissionRequestActivity requestAndTapGrant(Application app, RuntimePermissionManager manager, List<String> result) {
        manager.requestPermissions(STORAGE, (granted, denied, ok) -> {
            result.add(ok + " granted=" + granted + " denied=" + denied);
        });
        Intent request = shadowOf(app).getNextStartedActivity();
        RuntimePermissionRequestActivity activity = Robolectric.buildActivity(RuntimePermissionRequestActivity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SuggestGrantRuntimePermissionDialogFragment");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void grantReachesTheCallerAndAnAlwaysDeniedGroupIsSentToAppSettings() {
        Application app = AgreedStart.app();
        RuntimePermissionManager manager = new RuntimePermissionManager(app, R.string.a6p);
        manager.registerReceiver();
        List<String> results = new ArrayList<>();

        RuntimePermissionRequestActivity activity = requestAndTapGrant(app, manager, results);
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("true granted=" + java.util.Arrays.asList(STORAGE) + " denied=[]", results.get(0));
        assertTrue(manager.hasPermissions(STORAGE));

        // Denied without a rationale to show: the user chose "don't ask again".
        shadowOf(app).denyPermissions(STORAGE);
        activity = requestAndTapGrant(app, manager, results);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false granted=[] denied=" + java.util.Arrays.asList(STORAGE), results.get(1));

        // The next request cannot show the system dialog any more, so it opens the app's settings.
        activity = requestAndTapGrant(app, manager, results);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void interruptedRequestIsNotReportedAsGranted() {
        Application app = AgreedStart.app();
        RuntimePermissionManager manager = new RuntimePermissionManager(app, R.string.a6p);
        manager.registerReceiver();
        List<String> results = new ArrayList<>();

        RuntimePermissionRequestActivity activity = requestAndTapGrant(app, manager, results);
        // The system delivers empty arrays when the request is interrupted.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("false granted=[] denied=[]", results.get(0));
    }
}
