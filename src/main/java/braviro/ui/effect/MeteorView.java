/*
 * Draws twenty white streaks falling down the view at a shared speed, repositioned randomly when
 * they leave the bounds. onMeasure gives each streak the view's size and makes it visible.
 * MeteorStartTask sets running, and onDraw then moves and redraws every visible streak, scheduling
 * the next frame after 10 ms.
 */
package braviro.ui.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Property;
import android.view.View;

import app.util4.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MeteorView extends View {
    public List<Meteor> meteors;
    public boolean running = false;
    /**
     * Pixels each streak moves down per frame; it starts at 10 dp and can be animated through
     * meteorSpeedProperty.
     */
    public int speed;

    public MeteorView(Context context) {
        super(context);
        speed = DensityUtils.dpToPx(getContext(),10f);
        meteors = new ArrayList<Meteor>();

        // Streaks stay invisible until onMeasure sees a positive size, because resetPosition needs
        // nonzero bounds.
        for(int i = 0; i < 20; i++) {
            Meteor meteor = new Meteor();
            meteors.add(meteor);
        }
    }

    /**
     * Integer property that lets an ObjectAnimator change the fall speed while frames keep
     * running.
     */
    public static final Property<MeteorView, Integer> meteorSpeedProperty =
            new Property<MeteorView, Integer>(Integer.class, "meteor_speed") {
                @Override
                public void set(MeteorView object, Integer value) {
                    object.setMeteorSpeed(value);
                }

                @Override
                public Integer get(MeteorView object) {
                    return object.getMeteorSpeed();
                }
            };
    public void setMeteorSpeed(int speed) {
            this.speed = speed;
    }

    public int getMeteorSpeed() {
        return this.speed;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // When running is false, nothing is drawn and no further frame is scheduled, so the loop
        // stops.
        if(running) {
            for (Meteor meteor : meteors) {
                if (meteor.visible) {
                    canvas.drawLine(meteor.positionX, meteor.positionY,
                            meteor.positionX, meteor.positionY + meteor.length, meteor.paint);
                    // move
                    meteor.positionY += speed;
                    // A streak resets once its top passes the bottom bound; positionX is only
                    // changed by resetPosition, so the X test only catches a bound shrinking.
                    if (meteor.positionX > meteor.boundWidth || meteor.positionY > meteor.boundHeight) {
                        meteor.resetPosition();
                    }

                }
            }
            // Schedules the next frame about 10 ms later, about 100 frames a second, for as long
            // as running stays true.
            postInvalidateDelayed(10);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Measurement can run more than once; each pass with positive size moves every streak to a
        // new random start.
        if(width > 0 && height > 0) {
            for (Meteor meteor : meteors) {
                meteor.boundWidth = width;
                meteor.boundHeight = height;
                meteor.visible = true;
                meteor.resetPosition();
            }
        }
    }

    /**
     * Inner class, so each streak uses the enclosing view's context to convert dp sizes.
     */
    public class Meteor {
        public Paint paint;
        public int length;
        public int strokeWidth;
        public boolean visible;
        public Random random;
        public int positionX;
        public int positionY;

        public int boundWidth;
        public int boundHeight;

        public Meteor() {
            paint = new Paint();
            length = 0;
            visible = false;
            strokeWidth = DensityUtils.dpToPx(getContext(), 2);
            paint.setColor(0xffffffff);
            paint.setStrokeWidth(strokeWidth);
            random = new Random();
        }

        public void resetPosition() {
            // random.nextInt needs positive bounds, which the onMeasure guard provides before the
            // first call.
            positionX = random.nextInt(boundWidth);
            positionY =  random.nextInt(boundHeight);

            // Length is 40 dp plus a random amount from 0 up to just under 15 dp.
            length = random.nextInt(DensityUtils.dpToPx(getContext(), 15)) +
                     DensityUtils.dpToPx(getContext(), 40);

            // Alpha is from 50 to 169, so streaks are never fully transparent or fully opaque.
            int alpha = random.nextInt(120) + 50;
            paint.setAlpha(alpha);
        }
    }
}
