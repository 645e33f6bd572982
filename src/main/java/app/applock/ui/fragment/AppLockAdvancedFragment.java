/*
 * Builds the advanced app-lock list from two possible entries: break-in alerts, added only when a
 * front-facing camera is found, and disguise lock, which is always added. Both entries go through
 * one click listener that switches on item id. The permission helper is created and its receiver
 * registered in onCreate, then unregistered in onDestroy, so it exists before any click needs it.
 * Each click opens either a guide screen or the feature screen, depending on flags read from
 * AppLockSettings.
 */
package app.applock.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalmetix.boost.applock.ui.activity.BreakInAlertListActivity;
import com.jalmetix.boost.applock.ui.activity.BreakInAlertPermissionGuideActivity;
import com.jalmetix.boost.applock.ui.activity.DisguiseLockActivity;
import com.jalmetix.boost.applock.ui.activity.DisguiseLockGuideActivity;
import com.welvelix.common.ui.thinklist.ThinkList;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.applock.core.BreakInManager;
import app.lock.settings.AppLockSettings;
import app.runtimepermission.RuntimePermissionManager;
import app.core.SharedInstance;
import app.ui.mvp.base.MvpView;
import app.core.ui.mvp.view.ThinkMvpFragment;
import app.core.ui.thinklist.ThinkItem;
import app.core.ui.thinklist.ThinkItemAdapter;
import app.core.ui.thinklist.ThinkItemView;
import app.core.ui.thinklist.ThinkListItem;

import java.util.ArrayList;

public class AppLockAdvancedFragment extends ThinkMvpFragment<MvpView> {

    /**
     * The camera permission the click listener checks before deciding whether break-in alerts need
     * the permission guide.
     */
    public String[] cameraPermissions = {Manifest.permission.CAMERA};
    /**
     * Runtime permission helper built with the break-in alerts title. It is queried on break-in
     * clicks, and its receiver must be unregistered in onDestroy.
     */
    public RuntimePermissionManager titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties the receiver to the fragment's
        // lifetime.
        titleBar = new RuntimePermissionManager(getContext(), StringResources.title_break_in_alerts);
        titleBar.registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_applock_advanced, container, false);

        ArrayList<ThinkItem> thinkItemList = new ArrayList<>();

        // BreakInManager supplies the context for the feature query and the logger. A null
        // instance aborts view creation with a NullPointerException.
        BreakInManager breakInManager = BreakInManager.getInstance(getContext());
        if (breakInManager == null) {
            throw new NullPointerException();
        }

        // Break-in alerts are only offered when the device has a front camera
        boolean hasCameraFeature;
        // If the feature query throws, the error is logged and treated as no camera, so the
        // break-in item is left out instead of failing the screen.
        try {
            hasCameraFeature = breakInManager.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        } catch (Exception e) {
            BreakInManager.LOG.error("Exception", e);
            hasCameraFeature = false;
        }
        boolean hasFrontCamera = false;
        // Walks the cameras with the legacy Camera API and stops at the first front-facing one.
        // With zero cameras the loop does not run and hasFrontCamera stays false.
        if (hasCameraFeature) {
            try {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                int numberOfCameras = Camera.getNumberOfCameras();
                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        hasFrontCamera = true;
                        break;
                    }
                }
            } catch (Exception e) {
                // A camera-query exception is logged and leaves hasFrontCamera at whatever it had
                // reached, false unless a front camera was already found.
                BreakInManager.LOG.error("Exception", e);
                if (SharedInstance.getInstance() == null) {
                    throw new NullPointerException();
                }
            }
        }

        if (hasFrontCamera) {
            // Id 1 is what the click listener matches to open break-in alerts.
            ThinkListItem breakInAlertItem = new ThinkListItem(getContext(), 1,
                    getString(StringResources.item_text_applock_break_in_alert));
            breakInAlertItem.setComment(getString(StringResources.item_comment_applock_break_in_alert));
            breakInAlertItem.setBigIcon(DrawableRes.ic_vector_camera);
            breakInAlertItem.setThinkItemClickListener(itemClickListener);
            thinkItemList.add(breakInAlertItem);
        }

        // Id 2 routes to the disguise lock screens.
        ThinkListItem disguiseLockItem = new ThinkListItem(getContext(), 2, getString(StringResources.item_text_applock_disguise));
        disguiseLockItem.setComment(getString(StringResources.item_comment_applock_disguise));
        disguiseLockItem.setBigIcon(DrawableRes.ic_vector_disguise);
        disguiseLockItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(disguiseLockItem);

        // Items keep insertion order, so the break-in entry, when present, appears above the
        // disguise entry.
        ThinkItemAdapter iconTitleCommentThinkItemAdapter = new ThinkItemAdapter(thinkItemList);
        ThinkList advancedThinkList = view.findViewById(IdRes.tl_advanced);
        advancedThinkList.setAdapter(iconTitleCommentThinkItemAdapter);

        return view;
    }

    /**
     * Switches on the id given to each item, not on itemIndex. The index shifts when the break-in
     * item is absent: disguise lock is at index 0 without it and at index 1 with it, while its id
     * stays 2.
     */
    public final ThinkItemView.ThinkItemClickListener itemClickListener = new ThinkItemView.ThinkItemClickListener() {
        @Override
        public void onThinkItemClick(View v, int itemIndex, int id) {
            Activity activity = getActivity();
            switch (id) {
                case 1:
                    // Without an attached activity there is nothing to start from, so the click is
                    // ignored.
                    if (activity == null) {
                        return;
                    }
                    boolean shouldShowBreakInAlertPermissionGuide;
                    Context context = getContext();
                    // The guide opens if it has never been shown. After that, it opens only when
                    // alerts are enabled but the camera permission is missing. For example, flag
                    // set, alerts enabled and no camera permission gives the guide, while flag set
                    // and alerts disabled goes straight to the alert list.
                    boolean isShown = AppLockSettings.store.getBoolean(context, "has_shown_break_in_alert_permission_guide", false);
                    if (!isShown) {
                        shouldShowBreakInAlertPermissionGuide = true;
                    } else {
                        boolean isAlertEnabled = AppLockSettings.isBreakInAlertEnabled(getContext());
                        if (!isAlertEnabled) {
                            shouldShowBreakInAlertPermissionGuide = false;
                        } else {
                            shouldShowBreakInAlertPermissionGuide = !titleBar.hasPermissions(cameraPermissions);
                        }
                    }

                    if (shouldShowBreakInAlertPermissionGuide) {
                        activity.startActivity(new Intent(activity, BreakInAlertPermissionGuideActivity.class));
                    } else {
                        activity.startActivity(new Intent(activity, BreakInAlertListActivity.class));
                    }
                    break;

                case 2:
                    if (activity == null) {
                        return;
                    }
                    Intent intent;
                    // Before the disguise guide has been seen, the guide opens with
                    // should_open_disguise_lock_after_done set to true. Afterwards
                    // DisguiseLockActivity opens directly.
                    boolean shownDisguiseLockGuide = AppLockSettings.store.getBoolean(activity, "shown_disguise_lock_guide", false);
                    if (shownDisguiseLockGuide) {
                        intent = new Intent(activity, DisguiseLockActivity.class);
                    } else {
                        intent = new Intent(activity, DisguiseLockGuideActivity.class);
                        intent.putExtra("should_open_disguise_lock_after_done", true);
                    }
                    activity.startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Releases the receiver registered in onCreate before the superclass teardown runs.
        titleBar.unregisterReceiver();
        super.onDestroy();
    }
}
