/*
 * Shows a large round action button with a title, a status line, a ring, two wave images and a
 * gold-coin badge, and forwards taps on its inner view to a PrimaryButtonListener.
 * createWaveAnimator builds endless fade-and-grow animations for a wave image. resetAnimations
 * cancels and clears whichever pulse, ring-pulse and wave sets are held, removes any queued
 * pulseStarter run and hides both waves. While inHealthPeriod is set, the status line keeps a
 * fixed optimized message; otherwise setMemoryUsagePercentage writes the memory-used text.
 * updateGoldCoin shows the badge with a reward count only while a junk scan is due and the local
 * junk_clean task exists and is not completed.
 */
package com.jalmetix.boost.main.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;

import com.jalmetix.boost.mireria.ui.activity.ScanJunkActivity;

import app.util4.DensityUtils;
import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import model.TaskItem;
import app.welrivik.service.AdSdk;

import java.util.Locale;

public class PrimaryButton extends FrameLayout implements View.OnClickListener {
    public ImageView ringView;
    public ImageView wave1;
    public ImageView wave2;

    public TextView titleView;
    public View insideView;
    public TextView memoryView;
    public AppCompatTextView goldCoinView;

    public PrimaryButtonListener listener;

    /**
     * Held so resetAnimations can cancel them; each may be null.
     */
    public AnimatorSet pulseSet;
    public AnimatorSet ringPulseSet;
    public AnimatorSet waveSet;
    /**
     * While true, setMemoryUsagePercentage leaves the status text unchanged.
     */
    public boolean inHealthPeriod;

    public interface PrimaryButtonListener {
        void onPrimaryButtonClick();
    }

    public PrimaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        View contentView = LayoutInflater.from(context).inflate(LayoutRes.view_primary_button, this);

        wave1 = contentView.findViewById(IdRes.iv_wave1);
        wave2 = contentView.findViewById(IdRes.iv_wave2);
        insideView = contentView.findViewById(IdRes.inside);
        ringView = contentView.findViewById(IdRes.iv_ring);
        titleView = contentView.findViewById(IdRes.tv_title);
        memoryView = contentView.findViewById(IdRes.tv_memory_usage);
        goldCoinView = contentView.findViewById(IdRes.tv_gold_coin);

        // Clicks register on the inner view, not on the whole button.
        insideView.setOnClickListener(this);
    }

    /**
     * Returns an unstarted set that fades the view from 0.2 to 0 alpha while scaling it from 0.95
     * to 1.8 on both axes, repeating forever. The delay only postpones the set's first start; the
     * children repeat on their own after that.
     */
    public final AnimatorSet createWaveAnimator(ImageView view, long delay) {
        final float waveMinValue = 0.95f;
        final float waveMaxValue = 1.8f;

        // Alpha animator
        ObjectAnimator waveAlpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0.2f, 0.0f);
        waveAlpha.setInterpolator(new LinearInterpolator());
        waveAlpha.setRepeatCount(ObjectAnimator.INFINITE);

        // Scale width
        ObjectAnimator waveAx = ObjectAnimator.ofFloat(view, View.SCALE_X, waveMinValue, waveMaxValue);
        waveAx.setInterpolator(new LinearInterpolator());
        waveAx.setRepeatCount(ObjectAnimator.INFINITE);

        // Scale height
        ObjectAnimator waveAy = ObjectAnimator.ofFloat(view, View.SCALE_Y, waveMinValue, waveMaxValue);
        waveAy.setInterpolator(new LinearInterpolator());
        waveAy.setRepeatCount(ObjectAnimator.INFINITE);

        // Add all animators to an AnimatorSet
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(waveAlpha, waveAx, waveAy);
        // The set's duration is applied to all three children, so they run in lockstep and restart
        // together every 1900 ms.
        animatorSet.setDuration(1900);
        animatorSet.setStartDelay(delay);

        return animatorSet;
    }

    public void resetAnimations() {
        if (pulseSet != null) {
            pulseSet.cancel();
            pulseSet = null;
        }
        // Removes any queued pulseStarter run so it cannot fire after the reset. Such a run would
        // also find pulseSet already null.
        removeCallbacks(pulseStarter);

        if (ringPulseSet != null) {
            ringPulseSet.cancel();
            ringPulseSet = null;
        }

        if (waveSet != null) {
            waveSet.cancel();
            waveSet = null;
        }

        wave1.setVisibility(View.GONE);
        wave2.setVisibility(View.GONE);
    }

    /**
     * The null check makes a run after resetAnimations do nothing.
     */
    public final Runnable pulseStarter = new Runnable() {
        @Override
        public void run() {
            if (pulseSet != null) {
                pulseSet.start();
            }
        }
    };

    public void setCircleColor(int color) {
        ringView.setColorFilter(color);
    }

    public void setPrimaryButtonListener(PrimaryButtonListener l) {
        listener = l;
    }

    /**
     * A null or empty title leaves the current text untouched. Titles longer than 8 characters use
     * 22dp text and others 34dp, so "Boost" (5 characters) gets 34dp and "Clean Junk Now" (14
     * characters) gets 22dp.
     */
    public void setPrimaryTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titleView.setText(title);
        if (title.length() > 8) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
        }
    }

    public void updateGoldCoin() {
        if (goldCoinView == null) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        // The badge is hidden whenever shouldScanJunk reports that no scan is due.
        if (!ScanJunkActivity.shouldScanJunk(context)) {
            goldCoinView.setVisibility(GONE);
            return;
        }

        // Looks up the local task stored under the key junk_clean; a missing or completed task
        // hides the badge.
        TaskItem task = AdSdk.Services.INSTANCE.taskStore.findLocalTask(context, "junk_clean");
        if (task == null || task.completed) {
            goldCoinView.setVisibility(GONE);
            return;
        }

        // The coin icon is attached only when the badge goes from hidden to visible, so repeated
        // calls while it is visible just refresh the text.
        if (goldCoinView.getVisibility() != VISIBLE) {
            goldCoinView.setVisibility(VISIBLE);

            Context ctx = getContext();
            if (ctx != null) {
                Drawable drawable = AppCompatResources.getDrawable(ctx, DrawableRes.ic_vector_gold_coin);
                if (drawable != null) {
                    // setCompoundDrawablesRelative uses the drawable's existing bounds, so 22dp is
                    // converted to pixels and set as the bounds first.
                    int size = DensityUtils.dpToPx(ctx, 22.0F);
                    drawable.setBounds(0, 0, size, size);
                    goldCoinView.setCompoundDrawablesRelative(drawable, null, null, null);
                }
            }

        }

        // Adds a leading plus: rewardedCount 50 gives "+50", with digits formatted for the default
        // locale.
        String addAmount = String.format(Locale.getDefault(), "+%d", task.rewardedCount);
        goldCoinView.setText(addAmount);
    }

    /**
     * The value goes straight to setTextColor, so it must be a color value; it applies to both the
     * title and the status line.
     */
    public void setPrimaryColor(int colorId) {
        titleView.setTextColor(colorId);
        memoryView.setTextColor(colorId);
    }
    /**
     * Unlike setPrimaryTitle, has no empty check and no size change, so the text keeps whatever
     * size was set last.
     */
    public void setTitleText(String text){
        titleView.setText(text);
    }
    /**
     * Entering the period writes the optimized message. Leaving it does not restore any text; the
     * next setMemoryUsagePercentage call does.
     */
    public void setIsInHealthPeriod(boolean in) {
        inHealthPeriod = in;

        if (inHealthPeriod) {
            memoryView.setText(StringResources.phone_optimized);
        }
    }

    public void setMemoryUsagePercentage(int usage) {
        if (!inHealthPeriod) {
            // Fills the text_memory_used string with usage, for example 73; the call is skipped
            // during the health period.
            memoryView.setText(getContext().getString(StringResources.text_memory_used, usage));
        }
    }
    /**
     * Writes the status line even during the health period.
     */
    public void setJunkInfoMsg(String msg){
        memoryView.setText(msg);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are silently ignored.
        if (listener != null) {
            listener.onPrimaryButtonClick();
        }
    }
}
