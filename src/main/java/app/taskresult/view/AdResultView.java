/*
 * Card that hosts a native banner ad for the unit id in its AdResultData. bind hides the card,
 * tears down any earlier presenter and asks AdManager for a new ad. recycle resets the bind time
 * and tears the presenter down. onResume and onPause forward display and release to the presenter
 * when one exists.
 */
package app.taskresult.view;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import app.IdRes;
import app.LayoutRes;
import app.taskresult.model.AdResultData;
import app.core.Logger;
import app.ads2.AdManager;
import ads.presenter.NativeAdPresenter;

public class AdResultView extends BaseResultView<AdResultData> {

    public static final Logger LOG = Logger.forClass(AdResultView.class);
    public NativeAdPresenter adPresenter;

    public Context context;

    public ViewGroup adContainer;

    /**
     * Holds SystemClock.elapsedRealtime of the last bind, or 0 before any bind and after recycle.
     */
    public long lastBindTime = 0;

    public AdResultView(Context context) {
        super(context);
        this.context = context;
        View view = View.inflate(context, LayoutRes.view_task_result_ads_card_view, null);
        adContainer = view.findViewById(IdRes.v_ad_container);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    @Override
    public void bind() {
        lastBindTime = SystemClock.elapsedRealtime();
        getWidth();
        setVisibility(GONE);
        if (adPresenter != null) {
            adPresenter.destroy(context);
        }
        final AdResultData data = getData();
        // Data must be set through setData before bind; otherwise bind throws
        // IllegalStateException.
        if (data == null) {
            throw new IllegalStateException("Data is not set.");
        }
        AdManager.getInstance().createNativeBannerAd(context, data.unitId);
        adPresenter = null;
    }

    @Override
    public void recycle() {
        lastBindTime = 0;
        if (adPresenter != null) {
            adPresenter.destroy(context);
        }
    }

    @Override
    public void onResume() {
        if (adPresenter != null) {
            adPresenter.onDisplay(getContext());
        }
    }

    @Override
    public void onPause() {
        if (adPresenter != null) {
            adPresenter.onRelease(getContext());
        }
    }
}
