/*
 * Shows an exit screen with a spinning windmill and then finishes itself. onResume picks the path
 * from isShowingAd, which onSaveInstanceState stores and onCreate restores under "is_showing_ad".
 * When the flag is true the windmill spins and the activity finishes after 1000 ms. Otherwise it
 * logs the ad state and finishes at once. onPause stops the spin before the base class pauses.
 */
package com.jalmetix.boost.main.ui.activity;

import android.os.Bundle;
import android.os.Handler;

import lib.boost.app.IdResources;
import lib.boost.app.LayoutResources;
import app.ui.activity.BaseActivity;
import app.core.Logger;
import app.ads2.AdManager;
import common.text.StringUtils;

import com.jalmetix.boost.main.ui.view.Windmill;

public class ExitingActivity extends BaseActivity {
    public static final Logger logger = Logger.forClass(ExitingActivity.class);
    public Windmill windmill;
    public boolean isShowingAd = false;
    /**
     * Finishes only when the activity is not already finishing and the inherited paused flag is
     * false; a paused activity is left open.
     */
    public void finishUnlessAdShowing() {
        if (isFinishing()) {
            return;
        }
        if (!paused) {
            finish();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before inflating the layout when the base onCreate has already started finishing
        // the activity.
        if (isFinishing()) {
            return;
        }
        setContentView(LayoutResources.activity_exting);
        windmill = findViewById(IdResources.windmill);
        // Restoring the flag lets a recreated activity take the same branch in onResume as before.
        if (savedInstanceState != null) {
            isShowingAd = savedInstanceState.getBoolean("is_showing_ad");
        }
    }
    @Override
    public void onPause() {
        windmill.stopSpin();
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (isShowingAd) {
            windmill.startSpin();
            new Handler().postDelayed(() -> {
                // The delayed check avoids a second finish when the activity is already finishing
                // by the time the 1000 ms have passed.
                if (isFinishing()) {
                    return;
                }
                finish();
            }, 1000);
        } else {
            // The exit interstitial is never reported as loaded, so the activity just finishes
            AdManager adManager = AdManager.getInstance();
            if (!adManager.initialized) {
                AdManager.logger.debug("Is not inited, return false for isInterstitialAdLoaded");
            } else {
                adManager.isPresenterEnabled("I_AppExit");
                StringUtils.logConcat("Not enabled. Return false for isInterstitialAdLoaded. AdPresenter: ", "I_AppExit",
                        AdManager.logger);
            }
            logger.debug("Ad not loaded, just finish");
            finish();
            new Handler().postDelayed(this::finishUnlessAdShowing, 1000);
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("is_showing_ad", isShowingAd);
        super.onSaveInstanceState(outState);
    }
}
