/*
 * A button that draws a wave effect from a WaveDelegate over its normal content. The constructor
 * reads wave settings from layout attributes and hands them to the delegate. onDraw lets the
 * delegate paint after the button itself.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import app.store.ColorResources;
import app.store.StyleableResources;
import app.store.effect.WaveDelegate;

/**
 * {@link com.welvelix.common.ui.view.WaveButton} adds waving animation effect to a normal {@link Button}.
 */
public class WaveButton extends AppCompatButton {

    public WaveDelegate waveDelegate = new WaveDelegate();

    public WaveButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        boolean waveEnabled = true;
        WaveDelegate.Options options = null;

        // Without attributes, the delegate gets null options and an enabled wave.
        if (attrs != null) {
            options = new WaveDelegate.Options();
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableResources.WaveButton);
            waveEnabled = ta.getBoolean(StyleableResources.WaveButton_wb_wave_enabled, true);
            // Missing attributes fall back to white, a duration of 600 and a spread duration of
            // 10.
            options.color = ta.getColor(StyleableResources.WaveButton_wb_wave_color, ContextCompat.getColor(context, ColorResources.white));
            options.duration = ta.getInteger(StyleableResources.WaveButton_wb_wave_duration, 600);
            options.spreadDuration = ta.getInteger(StyleableResources.WaveButton_wb_wave_spread_duration, 10);
            ta.recycle();
        }

        // Attached last, after every option is filled and the TypedArray is recycled.
        waveDelegate.attach(WaveButton.this, options, waveEnabled);
    }

    /**
     * Method to get the delegate of the wave.
     *
     * @return the delegate of the wave
     */
    public WaveDelegate getWaveDelegate() {
        return waveDelegate;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so the wave sits on top of the button's background and text.
        waveDelegate.draw(canvas);
    }
}
