/*
 * Stacks a particle view and a spinner view in one FrameLayout, each with the same center part
 * size; the spinner is added last, so it draws on top.
 */
package com.jalmetix.boost.mireria.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.mireria.ui.widget.ParticleView;
import app.mireria.ui.widget.SpinnerView;
import app.util4.DensityUtils;

public class JunkCleaningView extends FrameLayout {
    public ParticleView cleaningPartView;
    public SpinnerView resultPartView;

    public JunkCleaningView(Context context, AttributeSet attrs) {
        super(context, attrs);

        cleaningPartView = new ParticleView(context);
        resultPartView = new SpinnerView(context);

        // 160 dp, for example 480 px at density 3, shared so both centers line up.
        int partSize = DensityUtils.dpToPx(context, 160f);
        cleaningPartView.setCenterPartSizePx(partSize);
        resultPartView.setCenterPartSizePx(partSize);

        addView(cleaningPartView);
        addView(resultPartView);
    }

}
