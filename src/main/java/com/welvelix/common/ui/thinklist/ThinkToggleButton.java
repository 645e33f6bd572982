/*
 * A two-state switch made of a background image and a sliding holder image, each tinted with on or
 * off colors read from XML attributes, with color-resource defaults. switchOn and switchOff either
 * slide the holder over 150 ms or move it at once. In both cases the tint changes immediately. In
 * the animated case, checked and the listener callback wait for the slide to end. The holder's
 * target x depends on layout direction. The animating flag blocks a second animated switch while a
 * slide runs, but an immediate switch clears the animator listener and cancels the slide first.
 */
package com.welvelix.common.ui.thinklist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.store.list.ColorResources;
import app.store.list.IdResources;
import app.store.list.LayoutResources;
import app.store.StyleableResources;
import app.util4.AppUtils;
import app.util4.DensityUtils;

/**
 * 开关按钮
 */
public class ThinkToggleButton extends FrameLayout {

    public ImageView backgroundView;
    public ImageView holderView;
    public int holderOnColor;
    public int holderOffColor;
    public int backgroundOnColor;
    public int backgroundOffColor;
    public ToggleListener listener;
    /**
     * checked changes only when a switch completes, so during a slide it still holds the previous
     * state.
     */
    public boolean checked = false;
    /**
     * Set true from the animator's start callback, not when animate() is called.
     */
    public boolean animating = false;

    public ThinkToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutResources.th_toggle_button, this);
        backgroundView = findViewById(IdResources.v_bg);
        holderView = findViewById(IdResources.v_holder);
        // Each color falls back to a color resource when its attribute is absent. recycle sits in
        // finally, so the TypedArray is released even if a lookup throws.
        TypedArray a = context.obtainStyledAttributes(
                attrs, StyleableResources.ThinkToggleButton, 0, 0);
        try {
            holderOnColor = a.getColor(
                    StyleableResources.ThinkToggleButton_colorHolderOn,
                    ContextCompat.getColor(getContext(), ColorResources.th_toggle_button_hold_on));
            holderOffColor = a.getColor(
                    StyleableResources.ThinkToggleButton_colorHolderOff,
                    ContextCompat.getColor(getContext(), ColorResources.th_toggle_button_hold_off));
            backgroundOnColor = a.getColor(
                    StyleableResources.ThinkToggleButton_colorBackgroundOn,
                    ContextCompat.getColor(getContext(), ColorResources.th_toggle_button_bg_on));
            backgroundOffColor = a.getColor(
                    StyleableResources.ThinkToggleButton_colorBackgroundOff,
                    ContextCompat.getColor(getContext(), ColorResources.th_toggle_button_bg_off));
        } finally {
            a.recycle();
        }
    }

    public void setThinkToggleButtonListener(ToggleListener listener) {
        this.listener = listener;
    }

    public void switchOn(boolean anim) {
        if (anim) {
            // An animated call while a slide runs is ignored, even one toward the opposite state.
            if (animating) {
                return;
            }
            holderView.setColorFilter(holderOnColor);
            backgroundView.setColorFilter(backgroundOnColor);
            // animate() returns the view's single ViewPropertyAnimator, so setting this listener
            // replaces any listener set by an earlier switch.
            holderView.animate()
                    .x(getHolderOnX())
                    .setDuration(150)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animating = false;
                            // The state and the callback update only here, when the slide
                            // finishes.
                            checked = true;
                            if (listener != null) {
                                listener.onToggled(ThinkToggleButton.this, true);
                            }
                        }
                    })
                    .start();
        } else {
            // Immediate path: colors, position, checked and the callback all change synchronously
            // within this call.
            holderView.setColorFilter(holderOnColor);
            backgroundView.setColorFilter(backgroundOnColor);
            // The listener is cleared before cancel, because cancelling reports onAnimationEnd.
            // Without this, a running slide would set checked back to its own target and fire the
            // callback after this switch.
            holderView.animate().setListener(null);
            holderView.animate().cancel();
            animating = false;
            holderView.setX(getHolderOnX());
            checked = true;
            if (listener != null) {
                listener.onToggled(this, true);
            }
        }
    }

    public void switchOff(boolean anim) {
        if (anim) {
            if (animating) {
                return;
            }
            holderView.setColorFilter(holderOffColor);
            backgroundView.setColorFilter(backgroundOffColor);
            holderView.animate()
                    .x(getHolderOffX())
                    .setDuration(150)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animating = false;
                            checked = false;
                            if (listener != null) {
                                listener.onToggled(ThinkToggleButton.this, false);
                            }
                        }
                    })
                    .start();
        } else {
            holderView.setColorFilter(holderOffColor);
            backgroundView.setColorFilter(backgroundOffColor);
            // As in switchOn, detaching the listener keeps a cancelled slide toward the on state
            // from overwriting this result.
            holderView.animate().setListener(null);
            holderView.animate().cancel();
            animating = false;
            holderView.setX(getHolderOffX());
            checked = false;
            if (listener != null) {
                listener.onToggled(this, false);
            }
        }
    }

    /**
     * x is relative to the parent, so the holder travels 20 dp between its ends. In left-to-right
     * layouts on is at 20 dp and off at 0, and getHolderOffX mirrors this for right-to-left.
     */
    public final float getHolderOnX() {
        return AppUtils.isRtlLayout(getContext()) ?
                0f :
                DensityUtils.dp2px(getContext(), 20f);
    }

    public final float getHolderOffX() {
        return AppUtils.isRtlLayout(getContext()) ?
                DensityUtils.dp2px(getContext(), 20f) :
                0f;
    }

    /**
     * Called after every completed switch, animated or not, with the new state. It fires even when
     * the button was already in that state.
     */
    public interface ToggleListener {
        void onToggled(ThinkToggleButton v, boolean on);
    }
}
