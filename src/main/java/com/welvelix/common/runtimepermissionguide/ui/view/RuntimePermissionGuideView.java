/*
 * Inflates the permission-guide layout into this RelativeLayout and keeps its intro, grant,
 * toggle, ripple and hand views, plus the display density, in public fields. ready turns true only
 * after every lookup has run.
 */
package com.welvelix.common.runtimepermissionguide.ui.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.core.common.permission.PermissionIdResources;
import app.core.common.permission.PermissionLayoutResources;

public class RuntimePermissionGuideView extends RelativeLayout {

    public boolean ready;
    public View introView;
    public View grantView;
    public ToggleView toggleView;
    public RippleView rippleView;
    public ImageView handView;
    public AnimatorSet animatorSet;
    public float density;

    public RuntimePermissionGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(PermissionLayoutResources.view_runtime_permissions_guide, this);
        introView = findViewById(PermissionIdResources.v_permission_intro);
        grantView = findViewById(PermissionIdResources.v_grant_permission);
        // The generic findViewById casts to the field type, so these ids must resolve to a
        // ToggleView, a RippleView and an ImageView, or construction throws ClassCastException. An
        // id missing from the layout leaves its field null.
        toggleView = findViewById(PermissionIdResources.toggle_permission);
        rippleView = findViewById(PermissionIdResources.ripple_desc_permission);
        handView = findViewById(PermissionIdResources.iv_hand);
        density = getResources().getDisplayMetrics().density;
        ready = true;
    }
}
