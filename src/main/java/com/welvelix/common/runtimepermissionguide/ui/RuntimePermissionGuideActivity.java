/*
 * Shows a full-screen guide naming the runtime permission groups that are needed, and closes on
 * the first touch. launch passes the groups as a serializable extra. onCreate removes duplicate
 * display names, builds a description and a permission line, and posts a GuideViewStartRunnable
 * for the guide view. onDestroy clears the guide view's ready flag and cancels its animator set,
 * so it shares that state with the view and the runnable.
 */
package com.welvelix.common.runtimepermissionguide.ui;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.MotionEvent;
import android.widget.TextView;

import com.welvelix.common.runtimepermissionguide.ui.view.RuntimePermissionGuideView;

import app.core.Logger;
import app.activity.BaseActivity;
import app.permission.ResourceIds;
import app.permission.StringIds;
import app.permission.ViewIds;
import app.runtimepermission.model.PermissionGroup;
import app.runtimepermission.ui.view.GuideViewStartRunnable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * guide dialog activity until get permission stuff
 */

public class RuntimePermissionGuideActivity extends BaseActivity {

    public static final Logger LOG = Logger.getLogger(RuntimePermissionGuideActivity.class);

    /**
     * mGuideView stays null when onCreate finishes early, which onDestroy checks for.
     */
    public RuntimePermissionGuideView mGuideView;
    public List<PermissionGroup> mPermissionGroups;

    public static void launch(Context context, List<PermissionGroup> permissionGroups) {
        final Intent intent = new Intent(context, RuntimePermissionGuideActivity.class);
        // The cast requires a list type that is Serializable, such as ArrayList; any other list
        // throws ClassCastException here.
        intent.putExtra("permission_groups", (Serializable) permissionGroups);

        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            // The zero resource ids request no transition animation.
            activity.overridePendingTransition(0, 0);
            context.startActivity(intent);
        } else {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // finish on any touch
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The event is still passed on after finish(), so normal dispatch continues for this
            // gesture.
            finish();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.activity_runtime_permission_guide);

        // The extra is null if launch was not used to start the activity; that case is handled by
        // the check below.
        final List<PermissionGroup> permissionGroups = (List<PermissionGroup>) getIntent().getSerializableExtra("permission_groups");
        mPermissionGroups = permissionGroups;

        // A null or empty list leaves no names to show; finishing here also leaves mGuideView
        // null.
        if (permissionGroups == null || permissionGroups.isEmpty()) {
            LOG.warn("Permission Group is Empty!! Do Not show Guide");
            finish();
            return;
        }

        mGuideView = findViewById(ViewIds.v_guide_view);

        StringBuilder descriptionString = new StringBuilder();
        String permissionString;

        // Groups that share a display name collapse into one entry; HashSet order is unspecified,
        // so which name comes first can vary.
        Set<String> nameSet = new HashSet<>();
        for (int i = 0; i < mPermissionGroups.size(); i++) {
            String name = getString(mPermissionGroups.get(i).nameResId);
            nameSet.add(name);
        }

        ArrayList<String> nameList = new ArrayList<>(nameSet);

        // Example: names A, B, A give two entries. The first entry, say B, fills both the
        // permission line and the description title, and the loop below appends the desc text for
        // A.
        permissionString = getString(StringIds.desc_runtime_permission, nameList.get(0));
        descriptionString.append(getString(StringIds.desc_title_runtime_permission, nameList.get(0)));

        Pair<String, String> permissionStringPair;
        // Both branches build the pair the same way; the single-name case only skips the appending
        // loop.
        if (nameList.size() == 1) {
            permissionStringPair = Pair.create(descriptionString.toString(), permissionString);
        } else {
            for (int i = 1; i < nameList.size(); i++) {
                descriptionString.append(getString(StringIds.desc_runtime_permission, nameList.get(i)));
            }

            permissionStringPair = Pair.create(descriptionString.toString(), permissionString);
        }
        TextView descView = mGuideView.findViewById(ViewIds.tv_desc);
        TextView permissionView = mGuideView.findViewById(ViewIds.tv_permission);
        descView.setText(permissionStringPair.first);
        permissionView.setText(permissionStringPair.second);
        // Posting queues the runnable on the view's message queue, so it runs after onCreate
        // returns rather than during setup.
        mGuideView.post(new GuideViewStartRunnable(mGuideView));

    }

    @Override
    public void onDestroy() {
        // stop the guide animation
        RuntimePermissionGuideView guideView = mGuideView;
        if (guideView != null) {
            // Listeners are removed before cancel() so the cancel and end callbacks do not reach
            // them; the field is then nulled so the view no longer holds the set.
            guideView.ready = false;
            AnimatorSet animatorSet = guideView.animatorSet;
            if (animatorSet != null) {
                animatorSet.removeAllListeners();
                guideView.animatorSet.cancel();
                guideView.animatorSet = null;
            }
        }
        super.onDestroy();
    }
}
