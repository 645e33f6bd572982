/*
 * A button that draws a wave effect and then a flash effect over its normal content. Each effect
 * is handled by its own delegate, created and bound to this view in the constructor. onDraw is the
 * only place either effect is drawn.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.store.effect.FlashDelegate;
import app.store.effect.WaveDelegate;

/**
 * Button with wave and flash effects
 */
public class EffectButton extends AppCompatButton {

    public FlashDelegate flashDelegate;
    public WaveDelegate waveDelegate;

    public EffectButton(Context context, AttributeSet attrs) {
        // Passing 0 as the default style attribute means the theme's default button style is not
        // applied.
        super(context, attrs, 0);

        waveDelegate = new WaveDelegate();
        flashDelegate = new FlashDelegate();
        flashDelegate.init(context, this, false);
        waveDelegate.attach(this, null, false);
    }

    public WaveDelegate getWaveDelegate() {
        return waveDelegate;
    }

    public FlashDelegate getFlashDelegate() {
        return flashDelegate;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The wave is drawn first so that the flash appears on top of it, and both come after the
        // button's text and background.
        waveDelegate.draw(canvas);
        flashDelegate.draw(canvas);
    }
}
