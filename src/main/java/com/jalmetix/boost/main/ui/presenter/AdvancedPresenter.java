/*
 * Keeps a TorreNorView in step with the current usage color set and with a checked flag tied to
 * new-game state. onAttach applies the current colors, works out the first checked state from
 * three stored flags and registers with the default EventBus. The three subscribers then update
 * the colors or the flag on the main thread until onDetach unregisters. Every handler returns
 * early when no view is attached.
 */
package com.jalmetix.boost.main.ui.presenter;

import android.content.Context;

import app.util.AppPrefs;
import app.util.UsageColorManager;
import app.zalmenia.ZalmeNiaConfig;
import app.zalmenia.model.ZalmeNiaSchemaA;
import app.zalmenia.model.ZalmeNiaSchemaB;
import app.ui.view.TorreNorView;
import app.core.Logger;
import common.ui.mvp.presenter.BasePresenter;
import app.ui.mvp.base.MvpView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdvancedPresenter extends BasePresenter<TorreNorView> implements MvpView {
    private static final Logger LOG = Logger.getLogger(AdvancedPresenter.class);

    public AdvancedPresenter() {
    }

    @Override
    public void onAttach() {
        if (mView == null) {
            return;
        }

        Context context = mView.getContext();

        // Init view style
        UsageColorManager itemStyleHelper = UsageColorManager.getInstance(context);
        UsageColorManager.ColorSet itemStyle = itemStyleHelper.getColorForCurrent(context);
        if (itemStyle != null) {
            mView.setStateListener(itemStyle);
        }

        // The state is unchecked only when "should_remind_new_games" is false and either
        // "has_opened_game_boost" is true or "has_init_games" is false. Example: remind=false,
        // opened=false, init=true makes the inner test false, so the view is set checked.
        if (!ZalmeNiaConfig.LOGGER.getBoolean(context, "should_remind_new_games", false)
                && (ZalmeNiaConfig.LOGGER.getBoolean(context, "has_opened_game_boost", false)
                || !ZalmeNiaConfig.LOGGER.getBoolean(context, "has_init_games", false))) {
            mView.setCheckedState(false);
        } else {
            mView.setCheckedState(true);
        }

        // onAttach can run more than once, and EventBus throws if the same subscriber is
        // registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexColorsUpdateEvent(UsageColorManager.ColorEvent event) {
        if (mView == null) {
            return;
        }

        mView.setStateListener(event.scheme);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewGameInstallEvent(ZalmeNiaSchemaA event) {
        if (mView == null) {
            return;
        }

        Context context = mView.getContext();
        // The install and remove handlers check the same preference, which counts as true when it
        // is missing. When it is false, new-game events leave the flag alone.
        if (AppPrefs.prefs.getBoolean(context, "should_check_to_show_indicator_for_new_games", true)) {
            mView.setCheckedState(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewGameRemoveEvent(ZalmeNiaSchemaB event) {
        if (mView == null) {
            return;
        }

        Context context = mView.getContext();
        if (AppPrefs.prefs.getBoolean(context, "should_check_to_show_indicator_for_new_games", true)) {
            mView.setCheckedState(false);
        }
    }

    @Override
    public void onDetach() {
        // Undoes the registration made in onAttach.
        EventBus.getDefault().unregister(this);
    }
}
