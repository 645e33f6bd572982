/*
 * Variant of the interstitial screen used for Container_4 and Container_5. It limits the layout to
 * those two styles and adjusts the window and ad container after the parent has built the ad view.
 * When no other container style was asked for, a tap on the root view dismisses the screen, and a
 * ready banner also hides the close button. For banner providers, the ad container shrinks to its
 * content width.
 */
package com.welvelix.common.ad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.ads2.AdLayoutIds;
import app.ads2.AdResourceIds;
import ads.presenter.AdPresenter;
import app.ads.provider.AdProvider;
import app.ads.provider.BannerAdProvider;

public class MixInterstitialTransparentActivity extends MixInterstitialActivity {

    /**
     * 获取布局ID
     *
     * @param intent Intent
     * @return 布局ID，默认为样式4
     */
    @Override
    public int getLayoutId(Intent intent) {
        // Unknown or missing container types fall back to layout 4; for example "Container_6" and
        // "container_5" both give layout 4, because the switch is case-sensitive.
        int layoutId = AdLayoutIds.activity_mix_interstitial_4;
        String layoutType = getIntent().getStringExtra("container_layout_type");
        if (!TextUtils.isEmpty(layoutType)) {
            // 根据容器类型获取样式id
            switch (layoutType) {
                case "Container_4":
                    layoutId = AdLayoutIds.activity_mix_interstitial_4;
                    break;
                case "Container_5":
                    layoutId = AdLayoutIds.activity_mix_interstitial_5;
                    break;
                default:
                    break;
            }
        } else {
            // 默认用的样式4
            layoutId = AdLayoutIds.activity_mix_interstitial_4;
        }
        return layoutId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Disable activity transition
        overridePendingTransition(0, 0);

        // Disable title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // super.onCreate comes after requestWindowFeature because a window feature can only be
        // requested before content is added, and the parent sets the content view inside onCreate.
        super.onCreate(savedInstanceState);

        // Tap-to-dismiss applies only when the container extra is absent or exactly "Container_4".
        if (!hasNonDefaultContainer(getIntent())) {
            View rootView = findViewById(AdResourceIds.content);
            if (rootView != null) {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        }

        AdPresenter adPresenter = mAdPresenter;
        // The parent may have finished without a presenter; in that case the container is left as
        // the layout defines it.
        if (adPresenter == null || adPresenter.getAdProvider() == null) {
            return;
        }
        AdProvider adProvider = mAdPresenter.getAdProvider();
        if (!(adProvider instanceof BannerAdProvider)) {
            return;
        }
        BannerAdProvider bannerAdProvider = (BannerAdProvider) adProvider;

        if (bannerAdProvider.isBannerReady()) {
            if (!hasNonDefaultContainer(getIntent())) {
                findViewById(AdResourceIds.btn_close).setVisibility(View.GONE);
            }
        }
        // Padding is cleared and the width set to wrap_content so the banner keeps its own size;
        // requestLayout applies the changed layout params.
        final ViewGroup adContainer = findViewById(AdResourceIds.fl_ad_container);
        // 宽度改为wrap_content，去掉padding
        adContainer.setPadding(0, 0, 0, 0);
        adContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        adContainer.requestLayout();
    }

    // 是否指定了Container_4以外的容器样式
    public final boolean hasNonDefaultContainer(Intent intent) {
        // Null and "Container_4" count as default; any other value, including a lowercase
        // "container_4", counts as non-default.
        String layoutType = intent.getStringExtra("container_layout_type");
        if (layoutType != null && !layoutType.equals("Container_4")) {
            return true;
        }
        return false;
    }


}
