/*
 * Spins the fan image of an inflated windmill layout. startSpin rotates it from 0 to 360 degrees
 * every 5 seconds at constant speed, repeating forever, and stopSpin cancels the rotation.
 */
package com.jalmetix.boost.main.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.IdRes;
import app.LayoutRes;

public class Windmill extends FrameLayout {
    public ObjectAnimator rotationAnimator;
    public ImageView fanView;

    public Windmill(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(LayoutRes.view_windmill, this);
        fanView = contentView.findViewById(IdRes.iv_fan);
    }

    public void startSpin() {
        // Cancelling the running animator before replacing it keeps repeated calls from stacking
        // rotations; the new animator restarts from 0 degrees.
        if (rotationAnimator != null){
            rotationAnimator.cancel();
        }

        rotationAnimator = ObjectAnimator.ofFloat(fanView, View.ROTATION, 0, 360);
        rotationAnimator.setDuration(5000);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // Linear timing keeps the speed constant, so each wrap from 360 back to 0 shows no
        // slowdown.
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.start();
    }

    public void stopSpin() {
        if (rotationAnimator != null){
            rotationAnimator.cancel();
            // Clearing the field makes later stopSpin calls do nothing.
            rotationAnimator = null;
        }
    }
}
