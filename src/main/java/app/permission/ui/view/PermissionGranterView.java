/*
 * View for the permission granting flow. It inflates one layout, wires a recycler list with a fast
 * scroller to a PermissionItemAdapter, and routes the close and retry buttons to the listener. The
 * listener set through setGuideWindowListener is cast to PermissionGuideManager's Callback on each
 * click. A delayed task starts a looping scale pulse on the rocket image 200 ms after
 * construction.
 */
package app.permission.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelix.common.ui.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import app.IdRes;
import app.LayoutRes;
import app.accessibility.PermissionGuideManager.Callback;
import app.permission.ui.adapter.PermissionItemAdapter;

public class PermissionGranterView extends FrameLayout {
    public VerticalRecyclerViewFastScroller fastScroller;

    public TextView titleView;
    public TextView messageView;
    public Button retryButton;
    public ImageView closeButton;
    public Listener listener;
    public PermissionItemAdapter adapter;

    public PermissionGranterView(Context context) {
        super(context, null, 0);
        // Inflated without a parent and then added with addView, so the layout root's own params
        // are dropped and FrameLayout supplies default ones.
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes.view_permission_granter_process, null);

        titleView = view.findViewById(IdRes.tv_progress);
        final ThinkRecyclerView recyclerView = view.findViewById(IdRes.rv_permissions);
        fastScroller = view.findViewById(IdRes.fast_scroller);
        fastScroller.setRecyclerView(recyclerView);
        // The scroller gets a 1000 ms timeout and receives the list's scroll events through the
        // listener added on the next line.
        fastScroller.setTimeout(1000);
        recyclerView.addOnScrollListener(fastScroller.getOnScrollListener());
        closeButton = view.findViewById(IdRes.iv_close);
        messageView = view.findViewById(IdRes.tv_msg);
        retryButton = view.findViewById(IdRes.btn_retry);

        adapter = new PermissionItemAdapter();
        // Fixed size tells RecyclerView that adapter changes do not alter the list's own size, so
        // it can skip a full relayout on item changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Clicks made before a listener is set are dropped.
        closeButton.setOnClickListener(v -> {
            if (listener != null) {
                ((Callback) listener).onCloseClicked();
            }
        });

        retryButton.setOnClickListener(v -> {
            if (listener != null) {
                ((Callback) listener).onRetryClicked();
            }
        });
        addView(view);

        // Start the rocket pulse shortly after the view is laid out
        new Handler().postDelayed(new AnimationStarter(this), 200);
    }

    /**
     * Pulses between 98% and full size, 60 ms each way, repeating while the view is attached to a
     * window. It is cancelled on detach and started again on reattach.
     */
    public static void startRocketAnimation(PermissionGranterView view) {
        View rocketView = view.findViewById(IdRes.iv_rocket);
        float scaleAmount = 0.98F;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rocketView, View.SCALE_X,
                scaleAmount, 1);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleX.setDuration(60);
        float scaleAmountY = 0.98F;
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rocketView, View.SCALE_Y,
                scaleAmountY, 1);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        scaleY.setDuration(60);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // isStarted stops a second start when the set is still running as the view
                // reattaches.
                if (!set.isStarted()) {
                    set.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                set.cancel();
            }
        });
        // The attach listener fires only on later changes. A view that is already attached when
        // this runs is started here directly, while a detached one waits for
        // onViewAttachedToWindow.
        if (view.isAttachedToWindow()) {
            set.start();
        }
    }

    /**
     * Stores the listener used by both button handlers; it must also implement Callback, or a
     * click throws ClassCastException.
     */
    public void setGuideWindowListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Marker interface with no methods; the click handlers cast it to Callback.
     */
    public interface Listener {
    }
}
