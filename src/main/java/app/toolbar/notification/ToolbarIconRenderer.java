/*
 * Single shared instance that produces toolbar notification content: RemoteViews come from a
 * SpeedNotificationBuilder made at construction, and progress icons are drawn by an off-screen
 * circle progress view. That view is created on first use, sized to 36dp and reused for every
 * later icon, and its colour is chosen from the progress value each time.
 */
package app.toolbar.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import app.ColorRes;
import app.config.JalmeTixManager;
import app.util4.DensityUtils;
import app.startup.helper.AppInitializationHelper;
import app.ui.notification.SpeedNotificationBuilder;
import app.util.UsageColorManager;
import app.util.datetime.view.CircleProgressView;

/**
 * 类描述：工具栏图标渲染器
 */
public class ToolbarIconRenderer {

    @SuppressLint("StaticFieldLeak")
    public static ToolbarIconRenderer instance;

    public final ToolbarNotificationUpdater notificationUpdater;

    public final Context appContext;

    public CircleProgressView progressView;

    /**
     * Double-checked lazy creation; the first caller's context builds the instance and later
     * context arguments are ignored.
     */
    public static ToolbarIconRenderer getInstance(Context context) {
        if (instance == null) {
            synchronized (ToolbarIconRenderer.class) {
                if (instance == null) {
                    instance = new ToolbarIconRenderer(context);
                }
            }
        }
        return instance;
    }

    public ToolbarIconRenderer(Context context) {
        // Only the application context is kept, so the static instance holds no Activity.
        this.appContext = context.getApplicationContext();
        // Expects the JalmeTixManager listener to be an AppInitializationHelper.ResultHolder. Any other type
        // throws ClassCastException, and null throws NullPointerException.
        AppInitializationHelper.ResultHolder handler = (AppInitializationHelper.ResultHolder) JalmeTixManager.getInstance().getListener();
        notificationUpdater = new SpeedNotificationBuilder(handler.delegate.context);
    }

    public RemoteViews createRemoteViews(int progress, boolean wifiEnabled, boolean flashlightOpened) {
        return notificationUpdater.createRemoteViews(progress, wifiEnabled, flashlightOpened);
    }

    /**
     * Draws the progress ring off-screen and returns its drawing-cache bitmap; because the view is
     * never attached, it is measured at exactly 36dp square and laid out by hand.
     */
    public Bitmap renderProgressIcon(int progress) {
        if (progressView == null) {
            progressView = new CircleProgressView(appContext);
            progressView.measure(View.MeasureSpec.makeMeasureSpec(DensityUtils.dpToPx(appContext, 36.0f), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(DensityUtils.dpToPx(appContext, 36.0f), View.MeasureSpec.EXACTLY));
            progressView.layout(0, 0, progressView.getMeasuredWidth(), progressView.getMeasuredHeight());
            progressView.setCircleStrokeWidth(DensityUtils.dpToPx(appContext, 3.0f));
            progressView.setCircleProgressBgColor(ContextCompat.getColor(appContext, ColorRes.toolbar_default_gray));

            progressView.setDrawingCacheEnabled(true);
        }

        progressView.setProgress(progress);
        // The ring colour follows the value: it is the middle shade of the colour
        // UsageColorManager gives for this progress.
        progressView.setCirclePaintColor(UsageColorManager.getInstance(appContext).getColorForValue(progress).middle);

        return progressView.getDrawingCache();
    }
}
