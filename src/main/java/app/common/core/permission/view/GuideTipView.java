package app.common.core.permission.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.R;

/**
 * The body of a two-step guide dialog: a message and the two items to tap, with a hand that taps
 * the first and then the second item, over and over while the view is shown.
 */
public class GuideTipView extends FrameLayout {

    public TextView tapOneView;
    public TextView tapTwoView;
    public ImageView handView;
    public AnimatorSet animatorSet;
    public boolean attached;

    public GuideTipView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_guide_tip, this, true);
        tapOneView = findViewById(R.id.tv_tap_one);
        tapTwoView = findViewById(R.id.tv_tap_two);
        handView = findViewById(R.id.iv_hand);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
        super.onDetachedFromWindow();
    }

    /** Starts the tapping hand; it needs the view laid out. */
    public void startGuide() {
        if (!attached) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(tapOn(tapOneView), tapOn(tapTwoView));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (attached && animatorSet == animation) {
                    postDelayed(GuideTipView.this::startGuide, 800);
                }
            }
        });
        animatorSet = set;
        set.start();
    }

    private AnimatorSet tapOn(View target) {
        float x = target.getX() + target.getWidth() / 2f - handView.getLeft();
        float y = target.getY() + target.getHeight() / 2f - handView.getTop();
        AnimatorSet move = new AnimatorSet();
        move.playTogether(ObjectAnimator.ofFloat(handView, "translationX", handView.getTranslationX(), x),
                ObjectAnimator.ofFloat(handView, "translationY", handView.getTranslationY(), y));
        move.setDuration(600);
        AnimatorSet press = new AnimatorSet();
        press.playTogether(ObjectAnimator.ofFloat(handView, "scaleX", 1f, 0.8f, 1f),
                ObjectAnimator.ofFloat(handView, "scaleY", 1f, 0.8f, 1f),
                ObjectAnimator.ofFloat(target, "alpha", 1f, 0.5f, 1f));
        press.setDuration(400);
        AnimatorSet tap = new AnimatorSet();
        tap.playSequentially(move, press);
        return tap;
    }
}
