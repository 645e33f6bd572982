package app.permission;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

import app.core.Logger;

/**
 * The tip indicator of the permission guides: a small floating button shown over the settings
 * screen after a guide dialog was closed. Tapping it opens the guide again. Screens of the app
 * hide it when the user comes back to them.
 */
public class CommonUtils {

    public static final Logger LOG = Logger.forTag("PermissionTipIndicator");

    /** The indicator on screen, or null. */
    public static View tipView;

    /**
     * Marker of the callers of {@link #showTipIndicator}.
     */
    public interface TipDismissListener {
    }

    /**
     * Which guide the indicator opens again: the "SayWhat" index of CommonGuideDialogActivity,
     * or -1 for none.
     */
    public static class TipIndicatorConfig {
        public final int sayWhatIndex;

        public TipIndicatorConfig(int sayWhatIndex) {
            this.sayWhatIndex = sayWhatIndex;
        }
    }

    /**
     * Shows the indicator. It needs the overlay permission; without it nothing is shown.
     */
    public static void showTipIndicator(Context context, final TipIndicatorConfig config, TipDismissListener listener) {
        final Context appContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(appContext)) {
            return;
        }
        hideTipIndicator(appContext);
        TextView view = new TextView(appContext);
        view.setText("?");
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(18);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF1E88E5);
        view.setOnClickListener(v -> {
            hideTipIndicator(appContext);
            if (config.sayWhatIndex >= 0) {
                CommonGuideDialogActivity.launchWithSayWhat(appContext, config.sayWhatIndex);
            }
        });
        int size = (int) (48 * appContext.getResources().getDisplayMetrics().density);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        try {
            ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
            tipView = view;
        } catch (Exception e) {
            LOG.error("Fail to show tip indicator", e);
        }
    }

    public static void hideTipIndicator(Context context) {
        View view = tipView;
        if (view == null) {
            return;
        }
        tipView = null;
        try {
            ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(view);
        } catch (Exception e) {
            LOG.error("Fail to hide tip indicator", e);
        }
    }

    // The app's screens hide the indicator when the user returns to them from the settings.

    public static void applyDefaults(Context context) {
        hideTipIndicator(context);
    }

    public static void checkActivity(Context context) {
        hideTipIndicator(context);
    }

    public static void dismissGuide(Context context) {
        hideTipIndicator(context);
    }

    public static void prepare(Context context) {
        hideTipIndicator(context);
    }

    public static void refresh(Context context) {
        hideTipIndicator(context);
    }

    public static void updatePermissionState(Context context) {
        hideTipIndicator(context);
    }
}
