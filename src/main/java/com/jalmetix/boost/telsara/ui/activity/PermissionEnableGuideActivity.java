/*
 * Shows a full-screen guide view whose text is filled from a format string with the app name, then
 * posts a slide runnable on the main handler. The first touch anywhere slides the guide down off
 * screen, and an animation listener holding the activity handles the end of that slide. onDestroy
 * clears the view's ready flag and cancels its animations before the base teardown.
 */
package com.jalmetix.boost.telsara.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.jalmetix.boost.telsara.ui.view.PermissionEnableGuideView;

import app.boost.core.R;
import app.ui.activity.BaseActivity;
import app.telsara.ui.listener.PermissionGuideCloseAnimListener;
import app.telsara.ui.listener.PermissionGuideSlideRunnable;

public class PermissionEnableGuideActivity extends BaseActivity {
    public PermissionEnableGuideView guideView;
    public Handler handler;
    private boolean slideStarted;

    /**
     * Passing 0 and 0 to overridePendingTransition turns off the enter and exit transition
     * animations for this launch.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PermissionEnableGuideActivity.class));
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The first down starts the slide-out, and the event is still dispatched normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !this.slideStarted) {
            // Set before the animator is built, so later down events on this instance never start
            // a second slide.
            this.slideStarted = true;
            int height = this.guideView.getHeight();
            // Moves the guide from its resting place to one full height below it. For example, a
            // 600 px tall view ends 600 px lower, which puts it out of sight.
            ObjectAnimator yAnimator1 = ObjectAnimator.ofFloat(this.guideView, View.TRANSLATION_Y, new float[]{0,  height});
            yAnimator1.setDuration(1000);
            yAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());
            yAnimator1.addListener(new PermissionGuideCloseAnimListener(this));
            yAnimator1.start();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_permission_enable_guide);
        this.handler = new Handler();
        this.guideView = findViewById(R.id.v_guide_enable_permission);
        this.guideView.setText(getString(R.string.desc_tutorial_open, new Object[]{getString(R.string.app_name_big_case)}));
        // The runnable is queued on the main looper, so it runs after onCreate returns rather than
        // inside it.
        this.handler.post(new PermissionGuideSlideRunnable(this));

    }

    @Override
    public void onDestroy() {
        // The flag is cleared before the animations are cancelled, so the view is marked not ready
        // while its animators are stopped.
        this.guideView.ready = false;
        this.guideView.cancelAnimations();
        super.onDestroy();

    }
}
