package com.welvelix.common.ad.activity;

import android.os.Bundle;

import ads.presenter.LoadableAdPresenter;
import app.core.Logger;
import app.ui.tab.ThemedActivity;

/**
 * Transparent page that shows an already loaded full-screen ad over the caller, then closes. The
 * presenter is handed over through the static field, set just before this page starts, and is
 * taken by one instance only.
 */
public class LoadAndShowTransparentActivity extends ThemedActivity {
    public static final Logger logger = Logger.getLogger("LoadAndShowTransparentActivity");

    public static LoadableAdPresenter adPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);

        LoadableAdPresenter presenter = adPresenter;
        adPresenter = null;
        if (presenter == null || !presenter.isLoaded()) {
            logger.error("No loaded ad presenter to show");
            finish();
            return;
        }
        presenter.showAd(this);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
