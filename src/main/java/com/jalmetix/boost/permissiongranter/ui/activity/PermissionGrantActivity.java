/*
 * Hosts the automatic permission guide: a fresh create asks PermissionGuideManager to start
 * guiding, and the activity closes itself on any touch, on a new intent or when recreated from
 * saved state. It stays registered with EventBus from onCreate until onDestroy.
 */
package com.jalmetix.boost.permissiongranter.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import app.LayoutRes;
import app.accessibility.PermissionGuideManager;
import app.core.Logger;
import app.permission.model.EmptyHolder;
import app.ui.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PermissionGrantActivity extends BaseActivity {

    public static final Logger LOG = Logger.create(PermissionGrantActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_permission_granter);
        EventBus.getDefault().register(this);

        // Non-null saved state means the system recreated the activity, so it finishes instead of
        // starting the guide a second time.
        if (savedInstanceState == null) {
            LOG.info("==> startToAutoPermissionGrant");
            PermissionGuideManager.getInstance(this).startGuide(this);
        } else {
            LOG.info("==> finish in onCreate");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters only while still registered, so onDestroy can run without a prior
        // registration.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LOG.info("==> onNewIntent");
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks the touch as consumed after closing.
        finish();
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfDestroyUpdate(EmptyHolder emptyHolder) {
    }
}
