/*
 * Draws eight star bitmaps, each scaled around its own center and faded by a per-star alpha. The
 * constructor builds one Star per starPositions row, with scale 1 and alpha 0 so each starts
 * invisible, and decodes the star image. onMeasure replaces the positions with fractions of the
 * measured width and height from starRatios, and onDraw reads each star's position, size, scale
 * and alpha.
 */
package com.jalmetix.boost.telsara.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.DrawableRes;

import java.util.ArrayList;
import java.util.List;

public class ShiningStarView extends View {


    /**
     * Position is the top-left corner in pixels, size is the side of the square in pixels, and
     * alpha is cast to an int paint alpha in the 0 to 255 range.
     */
    public class Star {
        public int posX;
        public int posY;
        public int size;

        public float scale;
        public float alpha;
    }

    public ValueAnimator animator;

    public List<Star> stars = new ArrayList<>();
    public Paint paint = new Paint();
    public Rect destRect = new Rect();

    public Bitmap starBitmap;

    /**
     * Columns are x, y and size in pixels; x and y are overwritten by onMeasure once the view has
     * a positive size.
     */
    public static final int[][] starPositions = {
            {120, 80, 66},
            {240, 160, 50},
            {120, 240, 45},
            {360, 420, 66},
            {120, 400, 90},
            {360, 100, 66},
            {500, 160, 90},
            {400, 240, 100},

    };

    /**
     * The first two columns are fractions of the measured width and height, matched to stars by
     * index.
     */
    public static final float[][] starRatios = {
            {0.10f, 0.20f, 66},
            {0.20f, 0.40f, 50},
            {0.30f, 0.70f, 45},
            {0.40f, 0.30f, 66},
            {0.65f, 0.65f, 90},
            {0.50f, 0.50f, 66},
            {0.80f, 0.30f, 90},
            {0.75f, 0.80f, 100},
    };

    public ShiningStarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The list order matches starRatios' row order, and both tables have eight rows, so the
        // index lookup in onMeasure stays in range.
        for (int i = 0; i < starPositions.length; i++) {
            Star star = new Star();
            star.posX = starPositions[i][0];
            star.posY = starPositions[i][1];
            star.size = starPositions[i][2];
            star.scale = 1f;
            star.alpha = 0f;

            stars.add(star);
        }

        starBitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.img_star);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn if the bitmap could not be decoded.
        if (starBitmap == null) return;

        for (Star star : stars) {
            canvas.save();

            // Example: posX 108, posY 160 and size 66 give the rectangle 108,160 to 174,226.
            destRect.set(star.posX, star.posY, star.posX + star.size, star.posY + star.size);

            // The pivot uses integer division, so size 45 puts the center 22 pixels in; scaling
            // about the center makes a star grow in place.
            canvas.scale(star.scale, star.scale, star.posX + star.size / 2, star.posY + star.size / 2);

            paint.setAlpha((int) (star.alpha));

            canvas.drawBitmap(starBitmap, null, destRect, paint);

            // Restoring undoes this star's scale before the next star is drawn.
            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // re-calculate absolute position of stars.

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // A zero width or height keeps the previous positions.
        if (w > 0 && h > 0) {
            for (int i = 0; i < stars.size(); i++) {
                Star star = stars.get(i);
                // Example: width 1080 times 0.10 gives x 108, and height 800 times 0.20 gives y
                // 160; size is not rescaled.
                star.posX = (int) (w * starRatios[i][0]);
                star.posY = (int) (h * starRatios[i][1]);
            }
        }
    }
}
