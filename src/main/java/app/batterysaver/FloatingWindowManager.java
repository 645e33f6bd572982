/*
 * Manages one overlay view in the window manager, shared process-wide through getInstance. dismiss
 * first notifies the hibernate presenter held as callback. Half a second later it cancels the
 * animator, unregisters the close-dialogs receiver and removes the view. The static shown flag and
 * dismissState are shared with the code that shows the window, and they are reset when the view
 * goes.
 */
package app.batterysaver;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetix.boost.batterysaver.ui.presenter.HibernateAppPresenter;
import com.jalmetix.boost.networkanalysis.ui.view.CircleView;

import app.accessibility2.ForceStopAccessibilityService;
import app.ui.junk.RecycleBinView;
import app.core.Logger;

public class FloatingWindowManager {

    public static final Logger logger = Logger.getLogger(FloatingWindowManager.class);
    @SuppressLint("StaticFieldLeak")
    public static FloatingWindowManager instance;
    /**
     * Passed to the view's showDeleteCount during dismissal and reset to 0 once the overlay is
     * removed.
     */
    public static int dismissState = 0;
    public static boolean shown = false;
    public Context context;
    public WindowManager windowManager;
    public View view;
    public ImageView imageView;
    public CircleView circleView;
    public TextView textView;
    /**
     * When set, this must be a HibernateAppPresenter, because dismiss casts it without a check.
     */
    public Callback callback;
    public ObjectAnimator animator;
    /**
     * True when the overlay is shown for the battery saver, false for network analysis.
     */
    public boolean isBatterySaver = true;

    public interface Callback {
    }

    /**
     * Double-checked creation; the first caller's context supplies the application context that
     * every later caller shares.
     */
    public static FloatingWindowManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatingWindowManager.class) {
                if (instance == null) {
                    instance = new FloatingWindowManager(context);
                }
            }
        }
        return instance;
    }

    public boolean dismissing;

    public void dismiss() {
        if (callback != null) {
            // Read before any reset, so the count shown matches the state at the moment of
            // dismissal.
            int oldState = dismissState;
            HibernateAppPresenter presenter = (HibernateAppPresenter) callback;
            RecycleBinView view = (RecycleBinView) presenter.view;
            if (view != null) {
                if (presenter.appDetailRunnable != null) {
                    presenter.handler.removeCallbacks(presenter.appDetailRunnable);
                }

                // Clearing the callback makes a second dismiss, from a click or the system-dialog
                // broadcast, skip the presenter work and only schedule removal.
                FloatingWindowManager.getInstance(view.getContext()).callback = null;
                ForceStopAccessibilityService.sendDisableHibernate(view.getContext());

                view.showDeleteCount(oldState);
            }
        }

        // Remove the floating window after a short delay
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Removal acts only while shown is true and a view exists, so repeated dismiss
                // calls remove the view once.
                if (shown && view != null) {
                    if (animator != null) {
                        animator.cancel();
                        animator = null;
                    }
                    try {
                        // Unregistering a receiver that is not registered throws, so the error is
                        // logged and the view is still removed.
                        context.unregisterReceiver(closeDialogReceiver);
                    } catch (Exception e) {
                        logger.error("Conflict when removing BroadcastReceiver, e: ", e);
                    }
                    windowManager.removeView(view);
                    FloatingWindowManager.this.view = null;
                    FloatingWindowManager.shown = false;
                    dismissState = 0;
                }
            }
        }, 500);
    }

    public FloatingWindowManager(Context context) {
        this.context = context.getApplicationContext();
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    public final BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // This broadcast is sent when, for example, the user presses Home, so the overlay
            // closes along with system dialogs.
            if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                dismiss();
            }
        }
    };
}
