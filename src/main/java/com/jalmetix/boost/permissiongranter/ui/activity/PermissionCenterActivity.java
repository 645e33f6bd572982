/*
 * Shows permissions split into a not-granted list and a granted list, and walks the user through
 * granting them one at a time. refreshPermissionViews rebuilds permissionState from
 * PermissionItemFactory in onStart and whenever a PermissionGuideEvent arrives. startGrantFlow and
 * resumeGrantFlow copy permissionState.activeItems into pendingSteps and launch the head item's
 * action, removing it from the queue. Each return to onStart launches the next queued step while
 * shouldStartGrantStepByStep is set, auto-authorize is off and a guide is still needed. onDestroy
 * logs one event per granted permission and one more when all three are granted.
 */
package com.jalmetix.boost.permissiongranter.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.accessibility.AccessibilityGuideGroup;
import app.accessibility.AccessibilityGuideItem;
import app.accessibility.PermissionItemFactory;
import app.permission.ui.view.PermissionListItemView;
import com.welvelix.common.ui.thinklist.ThinkListAdapter;
import com.welvelix.common.ui.thinklist.ThinkItemView;
import app.tracking.AnalyticsTracker;
import app.ui.activity.BaseActivity;
import app.ui.privacy.PermissionGrantDialog;
import app.util.CommonUtils;
import app.util.PermissionGuide;
import guide.PermissionGuideHelper;
import guide.event.PermissionGuideEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PermissionCenterActivity extends BaseActivity {

    public ThinkList notGrantedList;
    public ThinkList grantedList;
    /**
     * Queue for the current step-by-step run; it is filled once per run and each launch removes
     * its head.
     */
    public List<AccessibilityGuideItem> pendingSteps;
    public Button oneTapButton;

    public boolean shouldShowDialog;
    /**
     * Set by the launch extra, by granting in the dialog or by the one-tap flow; while true,
     * onStart continues the queue.
     */
    public boolean shouldStartGrantStepByStep = false;
    /**
     * Stops resumeGrantFlow from refilling the queue after the first fill, so returning from a
     * step moves on to the next item instead of starting over.
     */
    public boolean stepsInitialized = false;

    public View authorizedTitleContainer;

    /**
     * Assigned by refreshPermissionViews, which onStart runs; both grant-flow methods read its
     * activeItems.
     */
    public AccessibilityGuideGroup permissionState;

    public static void start(Context context, boolean shouldShowDialog, boolean shouldStartGrantStepByStep) {
        Intent intent = new Intent(context, PermissionCenterActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("should_show_dialog", shouldShowDialog);
        intent.putExtra("should_start_grant_step_by_step", shouldStartGrantStepByStep);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_lock_privacy_center);
        TitleBar tb = findViewById(IdRes.title_bar);
        TitleBar.Configurer configurer = tb.getConfigure();
        configurer.setTitle(TitleBar.TitleMode.View, getString(StringResources.permission_center_title));
        configurer.setBackButton(v -> finish());
        configurer.apply();

        oneTapButton = findViewById(IdRes.one_tap_to_enable);
        oneTapButton.setOnClickListener(v -> {
            // With auto-authorize enabled, hand over to the confirm screen and close this one;
            // otherwise run the manual step queue.
            if (AutoPermissionAuthorizeConfirmActivity.isAutoAuthorizeEnabled(PermissionCenterActivity.this)) {
                AutoPermissionAuthorizeConfirmActivity.launch(PermissionCenterActivity.this, false, true);
                finish();
            } else {
                startGrantFlow();
            }
        });
        oneTapButton.setVisibility(PermissionItemFactory.needsPermissionGuide(this) ? View.VISIBLE : View.GONE);

        notGrantedList = findViewById(IdRes.not_granted_permission_show);
        grantedList = findViewById(IdRes.granted_permission_show);
        authorizedTitleContainer = findViewById(IdRes.authorized_permission_title_container);

        PermissionGuideHelper.initialize(this);

        shouldShowDialog = getIntent().getBooleanExtra("should_show_dialog", false);
        shouldStartGrantStepByStep = getIntent().getBooleanExtra("should_start_grant_step_by_step", false);
        // The dialog appears only when it was requested and a guide is still needed; granting in
        // it switches on step-by-step mode and launches the first step right away.
        if (shouldShowDialog && PermissionItemFactory.needsPermissionGuide(this)) {
            PermissionGrantDialog.PermissionGrantListener permissionGrantListener = new PermissionGrantDialog.PermissionGrantListener() {
                @Override
                public void onGranted() {
                    shouldStartGrantStepByStep = true;
                    resumeGrantFlow();
                }

                @Override
                public void onDismiss() {
                }
            };
            PermissionGrantDialog dialog = new PermissionGrantDialog(permissionGrantListener);
            dialog.showHost(this, "SuggestPermissionGrantDialogFragment");
        }
    }

    @Override
    public void onDestroy() {
        PermissionItemFactory.initPermissions(this);
        // 当所有权限都已完成时才增加打点
        boolean allPermissionGranted = true;
        if (PermissionGuide.isOverlayGranted(this)) {
            AnalyticsTracker.getInstance().logEvent();
        } else {
            allPermissionGranted = false;
        }
        if (PermissionGuide.isUsageGranted(this)) {
            AnalyticsTracker.getInstance().logEvent();
        } else {
            allPermissionGranted = false;
        }
        if (PermissionGuide.isNotificationGranted(this)) {
            AnalyticsTracker.getInstance().logEvent();
        } else {
            allPermissionGranted = false;
        }
        if (allPermissionGranted) {
            AnalyticsTracker.getInstance().logEvent();
        }

        super.onDestroy();
    }

    /**
     * Runs on the main thread because refreshPermissionViews touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionStatusChangedEvent(PermissionGuideEvent event) {
        refreshPermissionViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        PermissionItemFactory.initPermissions(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshPermissionViews();
        // Hides one-tap once nothing needs a guide; nothing here makes it visible again.
        if (!PermissionItemFactory.needsPermissionGuide(this)) {
            oneTapButton.setVisibility(View.GONE);
        }
        // Continues a run already under way each time the user returns from a launched step.
        if (!AutoPermissionAuthorizeConfirmActivity.isAutoAuthorizeEnabled(PermissionCenterActivity.this)
                && PermissionItemFactory.needsPermissionGuide(this)
                && shouldStartGrantStepByStep) {
            resumeGrantFlow();
        }
    }

    public final void refreshPermissionViews() {
        // Rebuilt from scratch each time, and fresh adapters replace the old ones, so both lists
        // show the current grant state.
        permissionState = PermissionItemFactory.buildItems(this);
        //Init View
        notGrantedList.setVisibility(CommonUtils.isEmptyCollection(permissionState.activeItems) ? View.GONE : View.VISIBLE);

        // The granted list and its title are shown or hidden together.
        boolean hasHidePermission = !CommonUtils.isEmptyCollection(permissionState.inactiveItems);
        authorizedTitleContainer.setVisibility(hasHidePermission ? View.VISIBLE : View.GONE);
        grantedList.setVisibility(hasHidePermission ? View.VISIBLE : View.GONE);

        notGrantedList.setAdapter(new ThinkListAdapter(buildPermissionItems(permissionState.activeItems)));
        grantedList.setAdapter(new ThinkListAdapter(buildPermissionItems(permissionState.inactiveItems)));
    }

    public final List<ThinkItemView> buildPermissionItems(List<AccessibilityGuideItem> items) {
        List<ThinkItemView> listItems = new ArrayList<>();
        // An empty input yields an empty list, so each adapter always gets a list.
        if (CommonUtils.isEmptyCollection(items)) {
            return listItems;
        }
        for (final AccessibilityGuideItem item : items) {
            PermissionListItemView permissionListItemView = new PermissionListItemView(this, item.titleResId);
            permissionListItemView.setIcon(item.type);
            permissionListItemView.setTitle(item.title);
            if (!TextUtils.isEmpty(item.subtitle)) {
                permissionListItemView.setComment(item.subtitle);
            }
            // A row tap calls item.launch, whereas the step queue uses item.action.launch.
            permissionListItemView.setThinkItemClickListener((view, position, id) -> item.launch(PermissionCenterActivity.this));
            // Granted items show the enabled icon and are disabled; the rest show a status button
            // with item.url as its text and stay clickable.
            if (item.isAvailable(PermissionCenterActivity.this)) {
                permissionListItemView.setStatusIcon(DrawableRes.ic_enable);
            } else {
                permissionListItemView.setStatusButtonText(item.url);
            }
            permissionListItemView.setEnabled(!item.isAvailable(PermissionCenterActivity.this));
            permissionListItemView.setTitleTextColor(item.width);
            permissionListItemView.setBackgroundIconColor(item.height);

            listItems.add(permissionListItemView);
        }
        return listItems;
    }

    public final void startGrantFlow() {
        shouldStartGrantStepByStep = true;
        // Unlike resumeGrantFlow, this always rebuilds the queue, so one-tap restarts from the
        // first not-granted item.
        pendingSteps = new ArrayList<>();
        pendingSteps.addAll(permissionState.activeItems);
        stepsInitialized = true;

        if (pendingSteps != null && !pendingSteps.isEmpty()) {
            // E.g. with activeItems [A, B, C] this launches A and leaves [B, C]; the next onStart
            // resume launches B.
            AccessibilityGuideItem next = pendingSteps.remove(0);
            next.action.launch(PermissionCenterActivity.this);
        }
    }

    public final void resumeGrantFlow() {
        // Fills the queue only when no run has set it up yet, e.g. when step-by-step mode came
        // from the launch extra or the dialog.
        if (!stepsInitialized) {
            pendingSteps = new ArrayList<>();
            pendingSteps.addAll(permissionState.activeItems);
        }
        stepsInitialized = true;

        if (pendingSteps != null && !pendingSteps.isEmpty()) {
            AccessibilityGuideItem next = pendingSteps.remove(0);
            next.action.launch(PermissionCenterActivity.this);
        } else {
            // With the queue used up, the activity finishes only if nothing is still ungranted; a
            // skipped permission keeps it open with refreshed lists.
            if (permissionState.activeItems.size() == 0) {
                finish();
            }
        }
    }
}
