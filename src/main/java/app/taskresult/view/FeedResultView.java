/*
 * Card that reserves a screen-sized area for a feed ad of the unit id in FeedResultData. The
 * constructor sizes the inflated layout to the screen. bind destroys any earlier presenter,
 * requires data and a context, and asks AdManager to check the presenter for the unit id. recycle,
 * onResume and onPause pass host lifecycle events to the feed presenter when one is set.
 */
package app.taskresult.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.IdRes;
import app.LayoutRes;
import app.taskresult.model.FeedResultData;
import app.core.Logger;
import app.ads2.AdManager;
import ads.presenter.FeedsAdPresenter;
import app.ads.listener.Notifier;
import app.util4.DensityUtils;

public final class FeedResultView extends BaseResultView<FeedResultData> {

    public static final Logger LOG = Logger.forClass(FeedResultView.class);
    public final Context context;
    public FeedsAdPresenter feedAd;
    public ViewGroup container;


    public FeedResultView(Context context) {
        super(context, null, 0);
        this.context = context;

        // 布局
        View view = LayoutInflater.from(context)
                .inflate(LayoutRes.view_task_result_feed, null);
        container = view.findViewById(IdRes.v_container);
        // 获取屏幕尺寸
        final DisplayMetrics display = context.getResources().getDisplayMetrics();
        // Width is the screen width minus 26dp and height is the full screen height. For example,
        // a 1080-pixel-wide screen where 26dp is 78px gives a card 1002px wide.
        addView(view, new ViewGroup.LayoutParams(display.widthPixels - DensityUtils.dpToPx(context, 26), display.heightPixels));

    }

    @Override
    public void bind() {
        if (feedAd != null) {
            feedAd.destroy(context);
        }
        final FeedResultData data = getData();
        // Missing data is a caller error and throws IllegalStateException.
        if (data == null) {
            throw new IllegalStateException("Data is not set.");
        }
        if (context == null) {
            return;
        }
        AdManager.getInstance().checkPresenter(data.unitId);
        feedAd = null;
        if (null == null) {
            LOG.debug("FeedsAdPresenter is null");
            return;
        }
        feedAd.container = container;
        // Ad errors are only logged.
        feedAd.callback = new Notifier() {
            @Override
            public void onAdError() {
                LOG.debug("NewsCardView ===> onAdError");
            }
        };
        feedAd.loadAd(context);
    }

    @Override
    public void recycle() {
        if (feedAd != null) {
            feedAd.onHostDestroy();
        }
    }

    @Override
    public void onResume() {
        if (feedAd != null) {
            feedAd.onHostResume();
        }
    }

    @Override
    public void onPause() {
        if (feedAd != null) {
            feedAd.onHostPause();
        }
    }

}
