/*
 * Draws a rocket that rises from the bottom, shakes sideways, then shoots off the top, drawing
 * either a yellow trail below it or a timed progress bar with rotating tip text, depending on the
 * source string. startFlight plays three animators in sequence and records startTime. Each frame's
 * update listener sets the progress bar to the milliseconds elapsed since then. When the first
 * animator ends, ProgressInitListener calls initProgress, which creates the bar and starts the 500
 * ms tip refresh loop on the shared handler. FlightStateListener reports the end of the flight
 * through the listener, and detaching the view stops the refresh loop.
 */
package braviro.ui.effect;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.IdRes;
import app.LayoutRes;
import app.config.JalmeTixManager;
import app.util.CommonUtils;
import com.support.anim.util.StringUtils;
import app.res.ids.ResourceIds;
import app.startup.helper.AppInitializationHelper;
import app.startup.helper.NetworkAccelerateConfig;
import app.util4.DensityUtils;

import java.util.Random;

import wifi.boost.earn.R;

/**
 * Keeps the flight state in public fields that the helper listener classes read and write
 * directly.
 */
public class FlyingRocketView extends FrameLayout {
    public ImageView rocketView;
    /**
     * Set just after the animator set starts; the progress listener subtracts it from the current
     * time.
     */
    public long startTime = 0;
    public ProgressBar progressBar;
    public String source;
    public FlyingRocketListener listener;
    public AnimatorSet animatorSet;
    public AppCompatTextView titleText;
    /**
     * Created lazily by refreshTipText and cleared in onDetachedFromWindow, which ends the refresh
     * loop.
     */
    public UpdateHandler handler;
    /**
     * Index of the next tip string; it only grows and is clamped to the last id when it runs past
     * the array.
     */
    public int messageIndex = 0;

    public FlyingRocketView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_phone_boosting, this);
        rocketView = view.findViewById(IdRes.iv_rocket);
        rocketView.setVisibility(INVISIBLE);
        trailPaint = new Paint();
        trailPaint.setColor(0xFFFFCC3E);
    }

    /**
     * Animatable properties that move the rocket image through setRocketX and setRocketY, so
     * ObjectAnimator can target this view instead of the image.
     */
    public static final Property<FlyingRocketView, Float> rocketXProperty =
            new Property<FlyingRocketView, Float>(Float.class, "rocket_x") {
                @Override
                public void set(FlyingRocketView object, Float value) {
                    object.setRocketX(value);
                }

                @Override
                public Float get(FlyingRocketView object) {
                    return object.getRocketX();
                }
            };
    public static final Property<FlyingRocketView, Float> rocketYProperty =
            new Property<FlyingRocketView, Float>(Float.class, "rocket_y") {
                @Override
                public void set(FlyingRocketView object, Float value) {
                    object.setRocketY(value);
                }

                @Override
                public Float get(FlyingRocketView object) {
                    return object.getRocketY();
                }
            };

    public Paint trailPaint = null;

    private float getRocketX() {
        return rocketView.getX();
    }

    private void setRocketX(float x) {
        rocketView.setX(x);
        // The trail is drawn in this view's dispatchDraw, so the whole view must redraw whenever
        // the rocket moves.
        postInvalidate();
    }

    private float getRocketY() {
        return rocketView.getY();
    }

    private void setRocketY(float y) {
        rocketView.setY(y);
        postInvalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // draw trail
        String mode = "network_accelerate".equals(source) ? "Progress" : "Tail";
        // Only the Tail mode (any source other than network_accelerate) draws a trail; Progress
        // mode draws the children only.
        if(!"Tail".equals(mode)) {
            super.dispatchDraw(canvas);
            return;
        }

        int rocketWidth = rocketView.getWidth();
        int rocketHeight = rocketView.getHeight();

        // The trail is drawn only while the rocket's bottom edge is strictly inside the canvas, so
        // nothing is drawn before it rises in or after it leaves the top.
        if (rocketView.getVisibility() == View.VISIBLE && rocketView.getY() + rocketHeight > 0 && rocketView.getY() + rocketHeight < canvas.getHeight()) {
            // For a 100 px wide, 140 px tall rocket: the trail is 15 px wide, starts at x + 42
            // (integer halving of 85), and runs from y + 120 down to the canvas bottom.
            int trailWidth = (int) (rocketWidth * 0.15f);
            float startX = rocketView.getX() + (rocketWidth - trailWidth) / 2;
            int height = rocketHeight * 6 / 7;
            canvas.drawRect(startX, rocketView.getY() + height, startX + trailWidth, canvas.getHeight(), trailPaint);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Builds and plays rise (500 ms), shake (2000 ms) and race-off (100 ms) animators in sequence;
     * the totals must match getAnimationDurations for the progress bar to fill exactly.
     */
    public static void startFlight(final FlyingRocketView flyingView) {
        int height = flyingView.getHeight();

        // Rises from the view's bottom edge to vertical center; with height 1000 and a 200 px
        // rocket it ends at Y = 400.
        ObjectAnimator startAnimator = ObjectAnimator.ofFloat(flyingView, rocketYProperty, height, height / 2 - flyingView.rocketView.getHeight() / 2);
        StringUtils.applyDuration(startAnimator, 500L);
        startAnimator.addUpdateListener(flyingView.getUpdateProgressAnimatorListener());
        startAnimator.addListener(new ProgressInitListener(flyingView));

        float rocketViewX = flyingView.rocketView.getX();
        int moveRange = DensityUtils.dpToPx(flyingView.getContext(), 5);
        int moveSpace = DensityUtils.dpToPx(flyingView.getContext(), 3);

        // Twenty X keyframes: the first and last equal the starting X, so the shake returns to
        // place; the others alternate sides.
        float[] positions = new float[20];
        Random random = new Random();
        for (int i = 0; i < positions.length; i++) {
            if (i == 0 || i == 19) {
                positions[i] = rocketViewX;
            } else {
                // Even indices move right and odd ones move left, each by a random distance from
                // moveSpace up to moveSpace plus moveRange, minus one pixel.
                int direction = (i % 2 == 0) ? 1 : -1;
                int distance = random.nextInt(moveRange) + moveSpace;
                float currentX = rocketViewX + distance * direction;
                positions[i] = currentX;
            }
        }

        ObjectAnimator bumpAnimator = ObjectAnimator.ofFloat(flyingView, rocketXProperty, positions);
        bumpAnimator.setDuration(2000);
        bumpAnimator.setInterpolator(new AccelerateInterpolator());
        bumpAnimator.addUpdateListener(flyingView.getUpdateProgressAnimatorListener());

        // Runs from the Y the rocket has when startFlight builds it to minus its height, which
        // puts it fully above the top edge.
        ObjectAnimator raceAnimator = ObjectAnimator.ofFloat(flyingView, rocketYProperty, flyingView.rocketView.getY(), -flyingView.rocketView.getHeight());
        raceAnimator.setDuration(100);
        raceAnimator.setInterpolator(new AccelerateInterpolator());
        raceAnimator.addUpdateListener(flyingView.getUpdateProgressAnimatorListener());

        // Listeners are removed before end() so ending the old set does not fire its
        // FlightStateListener and report a finish.
        if (null != flyingView.animatorSet) {
            flyingView.animatorSet.removeAllListeners();
            flyingView.animatorSet.end();
        }

        flyingView.animatorSet = new AnimatorSet();
        flyingView.animatorSet.addListener(new FlightStateListener(flyingView));
        flyingView.animatorSet.playSequentially(startAnimator, bumpAnimator, raceAnimator);
        flyingView.animatorSet.start();

        // Recorded after start(), so the first progress values count from this moment rather than
        // from the animator's own start time.
        flyingView.startTime = System.currentTimeMillis();
    }

    private ValueAnimator.AnimatorUpdateListener getUpdateProgressAnimatorListener() {
        return new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The bar is null until initProgress runs at the end of the rise animator, so the
                // rise frames set no progress.
                if (progressBar == null) {
                    return;
                }

                // Elapsed milliseconds, which initProgress's maximum of 2600 matches; values past
                // the maximum are left to ProgressBar's own limits.
                long progress = System.currentTimeMillis() - startTime;
                progressBar.setProgress((int) progress);
            }
        };
    }

    /**
     * Durations of the three flight animators, summed by initProgress into the progress bar's
     * maximum.
     */
    public static int[] getAnimationDurations() {
        return new int[]{500, 2000, 100};
    }

    public static void initProgress(FlyingRocketView flyingView) {
        Context context = flyingView.getContext();
        if (context == null) {
            return;
        }
        AppInitializationHelper.ResultHolder delegate = (AppInitializationHelper.ResultHolder) JalmeTixManager.getInstance().getListener();
        NetworkAccelerateConfig config = new NetworkAccelerateConfig(delegate);
        // Only the Progress mode resolved by NetworkAccelerateConfig shows the container, binds
        // the title and bar, and starts the tip loop.
        if ("Progress".equals(config.resolveAccelerateMode(flyingView.source))) {
            flyingView.findViewById(IdRes.ll_rocket_progress_container).setVisibility(View.VISIBLE);

            flyingView.titleText = flyingView.findViewById(IdRes.tv_rocket_progress_title);
            flyingView.progressBar = flyingView.findViewById(IdRes.pb_rocket_progress);
            // 500 + 2000 + 100 gives a maximum of 2600.
            int[] delay = FlyingRocketView.getAnimationDurations();
            int time = 0;
            for (int offset : delay) {
                time += offset;
            }
            flyingView.progressBar.setMax(time);
            flyingView.progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.n4));
            // init text
            flyingView.refreshTipText(config);
        }
    }

    /**
     * Shows the next tip and reschedules itself every 500 ms; it stops for good once source,
     * config or titleText is null.
     */
    public final void refreshTipText(NetworkAccelerateConfig config) {
        if(source == null || config == null || titleText == null) {
            return;
        }
        String tipText = "";
        int currentIndex = messageIndex++;
        Context context;
        // A tip is chosen only for network_accelerate with a network connection: Wi-Fi uses
        // primaryIds, other connections use secondaryIds.
        if("network_accelerate".equals(source)
                && CommonUtils.isNetworkConnected(context = getContext())) {
            if(CommonUtils.isWifiConnected(context)) {
                int[] ids = ResourceIds.primaryIds;
                // With a four-id array, index 6 is clamped to ids[3], so the last tip stays on
                // screen.
                int resId = ids[currentIndex < ids.length ? currentIndex:(ids.length - 1)];
                tipText = context.getString(resId);
            } else {
                int[] ids = ResourceIds.secondaryIds;
                int resId = ids[currentIndex < ids.length ? currentIndex:(ids.length - 1)];
                tipText = context.getString(resId);
            }
        }

        // An empty tip leaves the current title text unchanged.
        if (!TextUtils.isEmpty(tipText)) {
            titleText.setText(tipText);
        }
        if(handler == null) {
            handler = new UpdateHandler();
        }
        // The loop never ends on its own; only onDetachedFromWindow removes the pending callback.
        handler.postDelayed(() -> refreshTipText(config), 500);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(handler != null) {
            // Removes every pending refresh and nulls the handler, so a later refreshTipText call
            // would create a new one.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Uses Handler's no-argument constructor, which binds to the looper of the creating thread.
     */
    public static class UpdateHandler extends Handler {
        public UpdateHandler() {
        }
    }

    public interface FlyingRocketListener {
    }

    public void setFlyingRocketViewListener(FlyingRocketListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the source, then sizes the rocket image (Progress mode only) and picks its drawable;
     * it returns early before layout changes if there is no context or rocket image.
     */
    public void setSource(String source) {
        this.source = source;
        Context context = getContext();
        if(context == null) {
            return;
        }
        if(rocketView == null) {
            return;
        }
        String mode = "network_accelerate".equals(this.source) ? "Progress" : "Tail";
        if ("Progress".equals(mode)) {
            // Only the existing layout params' fields are changed to 220 by 308 dp; no new params
            // object is set.
            ViewGroup.LayoutParams layoutParams = rocketView.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(context, 220);
            layoutParams.height = DensityUtils.dpToPx(context, 308);
        }

        // network_accelerate uses drawable l4; every other source uses tv.
        int newLayerResId = "network_accelerate".equals(this.source) ? R.drawable.l4 : R.drawable.tv;
        if (newLayerResId != 0) {
            rocketView.setImageResource(newLayerResId);
        }
    }
}
