/*
 * Vertical, centered LinearLayout that inflates one scan item layout at 50dp square and drives its
 * scanning state. startScanAnimation shows the progress frame and the circle, makes the icon fully
 * opaque and spins the circle with one lazily built linear, endlessly repeating rotator.
 * stopScanAnimation hides the circle, dims the icon to 40% alpha and cancels that rotator.
 * setNumber shows a count by flipping the scan layout out and the result layout in. The progress
 * number's text and color can also be set directly.
 */
package app.boost.view.scananim;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.AppAnimations;
import app.IdRes;
import app.LayoutRes;
import app.util4.DensityUtils;

public class ScanProgressView extends LinearLayout {
    public ImageView circleView;
    public ImageView iconView;

    public RelativeLayout scanLayout;
    public RelativeLayout resultLayout;
    public TextView numberView;
    public FrameLayout progressLayout;
    public TextView progressNumView;

    public Context context;

    public long animationDuration = 1000;
    public ObjectAnimator rotateAnimator;

    public ScanProgressView(Context context) {
        super(context, null, 0);
        this.context = context;

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // Inflated without a parent so the LayoutParams below set its size; the findViewById calls
        // that follow then search this new child.
        RelativeLayout item = (RelativeLayout) View.inflate(context, LayoutRes.view_item_scan, null);

        int imgSize = DensityUtils.dpToPx(this.context, 50.0f);
        LayoutParams llp = new LayoutParams(imgSize, imgSize);
        addView(item, llp);

        circleView = findViewById(IdRes.iv_circle);
        iconView = findViewById(IdRes.iv_icon);
        scanLayout = findViewById(IdRes.rl_scan);
        resultLayout = findViewById(IdRes.rl_result);
        numberView = findViewById(IdRes.tv_num);
        progressLayout = findViewById(IdRes.fl_progress);
        progressNumView = findViewById(IdRes.tv_progress_num);
    }

    public void startScanAnimation() {
        progressLayout.setVisibility(VISIBLE);
        circleView.setVisibility(VISIBLE);
        iconView.setAlpha(1.0f);

        // Built once and reused, so repeated starts never create a second animator. It runs from 0
        // to 359 degrees so the last frame of one loop and the first frame of the next are not the
        // same angle.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(circleView, View.ROTATION, 0f, 359f);
            rotateAnimator.setDuration(animationDuration);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }

        // The isStarted guard keeps a second call from restarting a spin that is already running.
        if (rotateAnimator != null && !rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    public void stopScanAnimation() {
        circleView.setVisibility(GONE);
        iconView.setAlpha(0.4f);

        // Cancel stops the circle at its current angle. It is hidden anyway, and the next start
        // runs the animator again from 0 degrees.
        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            rotateAnimator.cancel();
        }
    }

    @Deprecated
    public void setNumber(int num) {
        numberView.setText(String.valueOf(num));

        // Both animator sets are loaded again from resources on every call; the out set is aimed
        // at the scan layout and the in set at the result layout.
        AnimatorSet front = (AnimatorSet) AnimatorInflater.loadAnimator(context, AppAnimations.flip_anim_in);
        AnimatorSet back = (AnimatorSet) AnimatorInflater.loadAnimator(context, AppAnimations.flip_anim_out);

        // Camera distance is scaled by screen density so the 3D flip keeps the same perspective on
        // every screen, e.g. 1600 * 2.0 = 3200 at density 2.0.
        float scale = getResources().getDisplayMetrics().density;
        scanLayout.setCameraDistance(1600 * scale);
        resultLayout.setCameraDistance(1600 * scale);

        back.setTarget(scanLayout);
        front.setTarget(resultLayout);

        back.start();
        front.start();
        // The result layout is made visible only after both flip animations have been started.
        resultLayout.setVisibility(View.VISIBLE);
    }

    public void setProgressNum(int progress) {
        progressNumView.setText(String.valueOf(progress));
    }

    public void setProgressNumColor(final int color) {
        progressNumView.setTextColor(color);
    }
}
