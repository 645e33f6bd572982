/*
 * Draws concentric white rings with alpha around a solid primary-colour circle of radius
 * baseRadius. With shudWave on, each frame fades and grows every ring by one step, spawns new
 * rings and redraws itself continuously. With it off, three fixed rings are drawn once at ringStep
 * spacing. setShudWave switches between the modes by rebuilding the alpha and radius lists.
 */
package com.jalmetix.boost.networkanalysis.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.ColorRes;
import app.util4.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleGradientView extends View {

    public Paint paint;
    public int color;
    public float baseRadius;
    public int ringStep;
    public int maxRadius;
    /**
     * These arrays seed the three fixed rings that setShudWave(false) installs.
     */
    public static int[] initialAlphas;
    public static int[] initialRadii;

    static {
        initialAlphas = new int[] {
                10, 20, 30
        };
        initialRadii = new int[] {
                180, 188, 196
        };
    }

    /**
     * alphas and radii are parallel lists, with index i describing ring i; the wave branch needs
     * radii to be non-empty.
     */
    public List<Integer> alphas;
    public List<Integer> radii;

    public boolean shudWave = true;

    public CircleGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setAntiAlias(true);
        color = getResources().getColor(ColorRes.white);
        baseRadius = DensityUtils.dpToPx(context, 80.5f);
        ringStep = DensityUtils.dpToPx(context, 7.5f);
        maxRadius = DensityUtils.dpToPx(context, 205f);

        alphas = new ArrayList<>();
        radii = new ArrayList<>();
        alphas.add(0x4c);
        radii.add(0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setColor(color);
        if(shudWave) {
            for(int index = 0 ; index < alphas.size() ; index++) {
                int curA = alphas.get(index);
                paint.setAlpha(curA);
                int curR = radii.get(index);

                // A ring's stored radius is an offset beyond the edge of the base circle.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, baseRadius + curR, paint);

                // Each frame lowers a ring's alpha by 1 and grows it by 1 px until its alpha
                // reaches 0 or its radius reaches maxRadius; a ring that starts at 0x4c (76) stops
                // after 76 frames at offset 76.
                if(curA > 0 && curR < maxRadius) {
                    alphas.set(index, curA - 1);
                    radii.set(index, curR + 1);
                }
            }

            // A new ring spawns when the newest one reaches maxRadius / ringStep in integer
            // division, for example 410 / 15 = 27, so rings appear every 27 frames; equality fires
            // once per ring, since the radius then grows past it.
            if(radii.get(radii.size()-1) == maxRadius / ringStep) {
                alphas.add(0x4c);
                radii.add(0);
            }

            // When a fourth ring appears, the oldest is dropped, so at most three rings are kept.
            if(radii.size() >= 4) {
                radii.remove(0);
                alphas.remove(0);
            }

            paint.setAlpha(0xff);
            paint.setColor(getResources().getColor(ColorRes.colorPrimary));
            canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                    baseRadius, paint);

            // Asks for the next frame, which keeps the wave running for as long as shudWave stays
            // true.
            invalidate();
        } else{
            paint.setColor(color);
            for(int index = 0 ; index < alphas.size() ; index++) {
                paint.setAlpha(alphas.get(index));
                // With baseRadius 161 px and ringStep 15 px, the fixed rings sit at 176, 191 and
                // 206 px.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                        baseRadius + ringStep * (index + 1), paint);
            }
            paint.setAlpha(0xff);
            paint.setColor(getResources().getColor(ColorRes.colorPrimary));
            canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                    baseRadius, paint);
        }
    }

    /**
     * Resets the lists to match the new mode: one fresh ring for waving, or the three seeded rings
     * otherwise. postInvalidate lets this be called off the UI thread.
     */
    public void setShudWave(boolean shudWave) {
        this.shudWave = shudWave;
        if(!shudWave) {
            alphas.clear();
            radii.clear();
            for (int index = 0; index < 3; index++) {
                alphas.add(initialAlphas[index]);
                radii.add(initialRadii[index]);
            }
        } else {
            alphas.clear();
            radii.clear();
            alphas.add(0x4c);
            radii.add(0);
        }

        postInvalidate();
    }
}
