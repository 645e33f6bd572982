/*
 * Consent screen shown before the landing screen. The authorize button stores the agreement,
 * creates the manager's callback, moves on to the landing screen and finishes this one. onCreate
 * also positions the logo once the layout is measured and turns the privacy sentence into a link
 * to the privacy policy screen. It shows a non-cancelable China privacy dialog until
 * "agree_china_policy" is stored as true. As that dialog's consent listener, this activity closes
 * when the user refuses.
 */
package com.jalmetix.boost.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welvelix.wifimaster.main.ui.activity.LandingActivity;

import app.util4.AppUtils;
import app.util4.DensityUtils;
import app.ColorRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util.AppPrefs;
import app.ui.activity.BaseActivity;
import app.ui.privacy.ChinaPrivacyDialog;
import app.ui.privacy.PrivacyConsentListener;
import app.config.JalmeTixManager;

public class AgreementActivity extends BaseActivity implements PrivacyConsentListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_agreement);

        // 授权按钮
        View authorizeButton = findViewById(IdRes.btn_authorize);
        authorizeButton.setOnClickListener(this::onAuthorizeClick);

        // logo 位置自适应
        ImageView logoImage = findViewById(IdRes.iv_logo);
        View viewMain = findViewById(IdRes.v_main);
        // post defers the work until after layout, when getHeight is real. A 1600 px view on a 3x
        // screen gives 1600/4 - 240 = 160 px of top margin; under 320 dp of height the margin
        // turns negative.
        viewMain.post(() -> {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
            int marginTop = viewMain.getHeight() / 4 - DensityUtils.dpToPx(this, 80.0F);
            layoutParams.setMargins(0, marginTop,0,0);
            logoImage.setLayoutParams(layoutParams);
        });

        // 设置隐私条款
        AppUtils.setLinkText(this, (TextView) findViewById(IdRes.tv_agree_to_privacy_policy),
                getString(StringResources.continue_to_agree_privacy_policy),
                ContextCompat.getColor(this, ColorRes.half_transparent_white),
                v -> {
                    Intent i = new Intent(AgreementActivity.this, PrivacyPolicyActivity.class);
                    startActivity(i);
                });

        if (!AppPrefs.prefs.getBoolean(this, "agree_china_policy", false)) {
            ChinaPrivacyDialog dialogFragment = new ChinaPrivacyDialog();
            // Not cancelable, so back presses and taps outside do not dismiss it.
            dialogFragment.setCancelable(false);
            dialogFragment.showHost(this, "ChinaPrivacyPolicyDialogFragment");
        }
    }

    public void onAuthorizeClick(View v) {
        // Stored first, ahead of creating the callback and starting the landing screen.
        AppPrefs.setAgreementAgreed(this, true);
        // 创建回调
        JalmeTixManager.getInstance().createCallback();
        Intent intent = new Intent(AgreementActivity.this, LandingActivity.class);
        startActivity(intent);
        // Finishing keeps the agreement screen off the back stack.
        finish();
    }

    @Override
    public void onAgree() {
    }

    @Override
    public void onDisagree() {
        finish();
    }
}
