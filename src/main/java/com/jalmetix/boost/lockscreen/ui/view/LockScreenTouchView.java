/*
 * Lets the user drag the single child view to the right and, on release, sends it either back to
 * rest or off screen. Drag distance is measured from ACTION_DOWN and applied as translationX on
 * ACTION_MOVE. On ACTION_UP or ACTION_CANCEL it is compared against a fifth of the screen width. A
 * release past that point animates the child off screen and then fires the MoveUnlockCallback.
 */
package com.jalmetix.boost.lockscreen.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class LockScreenTouchView extends FrameLayout {

    public float downX;
    public View content;
    public ObjectAnimator animator;
    public MoveUnlockCallback unlockCallback;
    /**
     * Read from the display metrics when the view is constructed; it sets both the unlock
     * threshold and the slide-out target.
     */
    public final int screenWidth = getResources().getDisplayMetrics().widthPixels;

    public LockScreenTouchView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Throws at layout time unless exactly one child is present.
        if (getChildCount() != 1) {
            throw new IllegalStateException("LockScreenTouchView must have only one subordinate view");
        }
        content = getChildAt(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (content != null) {
                    float tranX = content.getTranslationX();
                    // On a 1080 px screen the threshold is 216 px of translation, which takes a
                    // finger drag of more than 270 px because movement is scaled by 0.8.
                    float thresholdX = screenWidth * 0.2f;
                    if (tranX > thresholdX) {
                        animateTo(screenWidth, true);
                    } else {
                        animateTo(0, false);
                    }
                }

                performClick();
            }
            break;
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float dTranXRaw = event.getX() - downX;
                // Leftward drags clamp to zero, so the content never moves left of its rest
                // position.
                dTranXRaw = dTranXRaw < 0 ? 0 : dTranXRaw;
                if (content != null) {
                    content.setTranslationX(dTranXRaw * 0.8f);
                }
            }
            break;
        }

        // Returning true for every event keeps this view receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public final void animateTo(float toValue, final boolean needUnlock) {
        if (content == null) {
            return;
        }
        // Cancelling the running animator keeps two animations from driving translationX at once.
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofFloat(content, "translationX", toValue).setDuration(250L);
        if (needUnlock) {
            // The unlock callback is attached only to the slide-out animation and runs after it
            // ends.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (unlockCallback != null) {
                        unlockCallback.onMoveUnlocked();
                    }
                }
            });
        }
        animator.start();
    }

    public void setMoveUnlockCallback(MoveUnlockCallback callback) {
        unlockCallback = callback;
    }

    public interface MoveUnlockCallback {
        void onMoveUnlocked();
    }
}
