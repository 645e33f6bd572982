/*
 * Prompt screen for two features whose availability comes from remote config. onCreate reads both
 * flags and wires the use and close buttons and the privacy-policy link. It hides each feature row
 * that is disabled or already marked as prompted. finish marks every enabled feature as prompted,
 * so a later onCreate hides that row whichever way this screen was closed. Back presses are
 * ignored.
 */
package com.jalmetix.boost.main.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util4.AppUtils;
import app.startup.helper.RemoteConfigReader;
import app.ColorRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util.AppPrefs;
import app.ui.activity.BaseActivity;
import app.ui.listener.EnableFeaturesCloseListener;
import app.ui.listener.EnableFeaturesConfirmListener;
import app.ui.listener.PrivacyPolicyOpenListener;
import app.config.JalmeTixManager;

import wifi.boost.earn.R;

public class EnableFeaturesActivity extends BaseActivity {
    /**
     * Read from remote config in onCreate and checked again in finish.
     */
    public boolean lanriLorEnabled = false;
    public boolean torreNorEnabled = false;

    @Override
    public void finish() {

        // Written on every finish while the feature is enabled, whichever button closed the
        // screen; a disabled feature is left unmarked.
        if (torreNorEnabled) {
            AppPrefs.prefs.setBoolean(this, "has_shown_enable_prompt_for_auto_boost", true);
        }

        if (lanriLorEnabled) {
            AppPrefs.prefs.setBoolean(this, "has_shown_enable_prompt_for_charge_monitor", true);
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_enable_features);

        lanriLorEnabled = RemoteConfigReader.isLanriLorEnabled();
        torreNorEnabled = RemoteConfigReader.isTorreNorEnabled();

        Button btnUse = findViewById(IdRes.btn_use);
        btnUse.setOnClickListener(new EnableFeaturesConfirmListener(this));

        ImageView ivClose = findViewById(IdRes.iv_close);
        ivClose.setOnClickListener(new EnableFeaturesCloseListener(this));

        AppUtils.setLinkText(this, (TextView) findViewById(IdRes.tv_agree_to_privacy_policy),
                getString(StringResources.continue_to_agree_privacy_policy),
                ContextCompat.getColor(this,
                        ColorRes.half_transparent_white),
                new PrivacyPolicyOpenListener(this));

        // 该功能被关闭或被标记为不展示该提示界面的条目不显示
        if (!lanriLorEnabled || AppPrefs.prefs.getBoolean(this, "has_shown_enable_prompt_for_charge_monitor", false)) {
            findViewById(IdRes.rl_charge_monitor).setVisibility(View.GONE);
        }
        if (!torreNorEnabled || AppPrefs.prefs.getBoolean(this, "has_shown_enable_prompt_for_auto_boost", false)) {
            findViewById(IdRes.rl_auto_boost).setVisibility(View.GONE);
        }

        ImageView logo = findViewById(IdRes.iv_logo);
        // The startup listener must be set before the logo is shown
        if (JalmeTixManager.getInstance().getListener() == null) {
            throw new NullPointerException();
        }
        logo.setImageResource(R.mipmap.ic_launcher);
    }

    /**
     * Not calling super is what keeps back from closing the screen.
     */
    @Override
    public void onBackPressed() {
        // 禁用返回键 Disable back button
    }
}
