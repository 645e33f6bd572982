/*
 * Custom RelativeLayout that inflates the notification-access tutorial layout, binds its
 * description, app logo, hand image and toggle, and caches the display density and a Handler
 * before setting ready. setText changes the description, and cancelAnimations stops and releases
 * the hand, pulse and combined animators.
 */
package com.jalmetix.boost.telsara.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.IdRes;
import app.LayoutRes;
import app.config.JalmeTixManager;
import app.startup.helper.AppInitializationHelper;

import com.welvelix.common.runtimepermissionguide.ui.view.ToggleView;

import wifi.boost.earn.R;

public class PermissionEnableGuideView extends RelativeLayout {

    public ObjectAnimator handAnimator;
    public ValueAnimator pulseAnimator;
    public AnimatorSet animatorSet;

    public TextView descView;
    public ImageView handView;
    public ToggleView toggleView;
    public Handler handler;
    public float density;
    public boolean ready;

    public PermissionEnableGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(LayoutRes.dialog_tutorial_open_noti_access, this);

        descView = findViewById(IdRes.tv_desc);
        ImageView appIcon = findViewById(IdRes.iv_app_logo);
        // Construction requires the manager's listener: when it is null, throw null raises a
        // NullPointerException.
        AppInitializationHelper.ResultHolder config = (AppInitializationHelper.ResultHolder) JalmeTixManager.getInstance().getListener();
        if (config == null) {
            throw null;
        }
        appIcon.setImageResource(R.mipmap.ic_launcher);
        handView = findViewById(IdRes.iv_hand);
        toggleView = findViewById(IdRes.btn_toggle);

        // Pixels per dp, so 2.0 means 1 dp spans 2 pixels.
        density = getResources().getDisplayMetrics().density;
        handler = new Handler();
        ready = true;
    }

    public void setText(String text){
        // descView is bound in the constructor, so this works on any constructed view.
        descView.setText(text);
    }

    /**
     * Listeners are removed before cancel(), since cancelling an animator notifies its cancel and
     * end listeners. Nulling each field makes repeated calls no-ops.
     */
    public final void cancelAnimations() {
        if (handAnimator != null) {
            handAnimator.cancel();
            handAnimator = null;
        }

        if (pulseAnimator != null) {
            pulseAnimator.removeAllUpdateListeners();
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
            pulseAnimator = null;
        }

        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }

    }
}
