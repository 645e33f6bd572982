/*
 * Runs app initialization before the base class handles agreement. showUpgradePage copies the
 * bundled database from assets.
 */
package com.welvelix.wifimaster.main.ui.activity;

import com.jalmetix.boost.main.ui.activity.BaseLandingActivity;

import app.database.MacDatabaseHelper;
import app.startup.helper.AppInitializationHelper;

public class LandingActivity extends BaseLandingActivity {

    @Override
    public void onAgree() {
        AppInitializationHelper.getInstance(this).init();
        super.onAgree();
    }

    public void showUpgradePage() {
        MacDatabaseHelper.copyDbFromAssets(this);
    }

}
