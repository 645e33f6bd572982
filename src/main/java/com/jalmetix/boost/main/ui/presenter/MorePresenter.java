/*
 * Applies the current usage color set to a BaseView and keeps it updated. onAttach sets the colors
 * and registers with the default EventBus. Color events are then handled on the main thread until
 * onDetach unregisters.
 */
package com.jalmetix.boost.main.ui.presenter;

import app.util.UsageColorManager;
import app.ui.view.BaseView;

import app.core.Logger;

import common.ui.mvp.presenter.BasePresenter;
import app.ui.mvp.base.MvpView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MorePresenter extends BasePresenter<BaseView> implements MvpView {
    private static final Logger LOG = Logger.getLogger(MorePresenter.class);

    public MorePresenter() {
    }

    @Override
    public void onAttach() {
        if (mView == null) {
            return;
        }

        // Init view style
        UsageColorManager itemStyleHelper = UsageColorManager.getInstance(mView.getContext());
        UsageColorManager.ColorSet itemStyle = itemStyleHelper.getColorForCurrent(mView.getContext());
        // Skipped when no color set is available.
        if (itemStyle != null) {
            mView.setListener(itemStyle);
        }

        // Guarded because EventBus rejects a duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexColorsUpdateEvent(UsageColorManager.ColorEvent event) {
        // Events that arrive with no view attached are ignored.
        if (mView == null) {
            return;
        }

        mView.setListener(event.scheme);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
    }
}
