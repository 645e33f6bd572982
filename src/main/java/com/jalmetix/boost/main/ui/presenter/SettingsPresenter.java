/*
 * Presenter for an Object-typed view that adds only a logger and an empty constructor to
 * BasePresenter.
 */
package com.jalmetix.boost.main.ui.presenter;

import app.core.Logger;

import common.ui.mvp.presenter.BasePresenter;
import app.ui.mvp.base.MvpView;

public class SettingsPresenter extends BasePresenter<Object> implements MvpView {
    private static final Logger LOG = Logger.getLogger(SettingsPresenter.class);

    public SettingsPresenter() {
    }
}
