/*
 * Shows a full-screen interstitial that hosts a native ad built from a presenter object. A caller
 * runs launch, which picks this activity or its transparent subclass by container style, puts the
 * style names into the intent and parks the presenter in a static weak reference. onCreate takes
 * the presenter out once, clears the slot, builds the ad view and places it in the layout's ad
 * container. The screen then closes on a close click where enabled, on an AdCloseEvent from the
 * event bus, or on back. On destroy it releases the provider's callback, and transitions are
 * suppressed so the screen appears and leaves without animation.
 */
package com.welvelix.common.ad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.core.Logger;
import app.ads2.AdConfigHelper;
import app.ads2.AdLayoutIds;
import app.ads2.AdResourceIds;
import ads.presenter.MixInterstitialAdPresenter;
import ads.presenter.NativeAdPresenter;
import app.ads.provider.AdProvider;
import app.ads.provider.BannerAdProvider;
import app.ads.provider.NativeAdProvider;
import app.ads.provider.RewardedAdProvider;
import app.ads.provider.callback.BannerCallback;
import app.ads.provider.callback.InterstitialCallback;
import app.ads.provider.callback.RewardedCallback;
import ads.ui.MixInterstitialCloseListener;
import app.ui.tab.ThemedActivity;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MixInterstitialActivity extends ThemedActivity {

    public static final Logger logger = Logger.getLogger("MixInterstitialActivity");

    public MixInterstitialAdPresenter mAdPresenter;

    /**
     * Handoff slot between launch and onCreate, because the presenter object itself is not put
     * into the intent. The weak reference lets the presenter be collected if nothing else holds
     * it; onCreate then finds null and finishes. onCreate clears the slot after reading it, so
     * each launch feeds at most one instance.
     */
    public static WeakReference<MixInterstitialAdPresenter> sTempAdPresenter;

    /**
     * 启动广告展示Activity
     *
     * @param containerLayoutType 容器样式
     * @param nativeLayoutType 原生广告展示样式
     */
    public static void launch(Context context, MixInterstitialAdPresenter adPresenter, String nativeLayoutType, String containerLayoutType) {
        // Matching is case-insensitive, so "container_5" also opens the transparent activity; null
        // or any other value, including "Container_6", uses this class.
        Intent intent;

        // Container_4、Container_5 使用透明主题的Activity
        if (containerLayoutType != null && (containerLayoutType.equalsIgnoreCase("Container_4")|| containerLayoutType.equalsIgnoreCase("Container_5"))) {
            intent = new Intent(context, MixInterstitialTransparentActivity.class);
        } else {
            intent = new Intent(context, MixInterstitialActivity.class);
        }

        // Needed because context may be an application context, as in the delayed relaunch from
        // onNewIntent, and starting an activity from a non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("native_layout_type", nativeLayoutType);
        intent.putExtra("container_layout_type", containerLayoutType);

        // 使用静态变量传递AdPresenter对象到新的Activity
        sTempAdPresenter = new WeakReference<>(adPresenter);
        // The slot is filled before startActivity so it is already set when the new instance's
        // onCreate reads it.
        context.startActivity(intent);

        // Disable activity transition
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * 获取布局ID
     * 优先根据容器类型获取布局ID；没有则根据原生广告类型获取布局ID
     *
     * @param intent Intent
     * @return 布局ID
     */
    public int getLayoutId(Intent intent) {
        // Container type wins over native type. For example, container "Container_3" with native
        // "Native_4" gives layout 3, and no container with "Native_6" also gives layout 3. An
        // unknown container such as "Container_9" keeps layout 1 without looking at the native
        // type. Matching here is case-sensitive.
        int layoutId = AdLayoutIds.activity_mix_interstitial_1;
        if (intent == null) {
            return layoutId;
        }

        String layoutType = getIntent().getStringExtra("container_layout_type");
        if (!TextUtils.isEmpty(layoutType)) {
            // 根据容器类型获取样式id
            switch (layoutType) {
                case "Container_1":
                    layoutId = AdLayoutIds.activity_mix_interstitial_1;
                    break;
                case "Container_2":
                    layoutId = AdLayoutIds.activity_mix_interstitial_2;
                    break;
                case "Container_3":
                    layoutId = AdLayoutIds.activity_mix_interstitial_3;
                    break;
                case "Container_4":
                    layoutId = AdLayoutIds.activity_mix_interstitial_4;
                    break;
                case "Container_5":
                    layoutId = AdLayoutIds.activity_mix_interstitial_5;
                    break;
                case "Container_6":
                    layoutId = AdLayoutIds.activity_mix_interstitial_6;
                    break;
                default:
                    break;
            }
        } else {
            // 根据原生广告样式获取容器样式id
            String nativeLayoutType = getIntent().getStringExtra("native_layout_type");
            // Only reached when the container extra is null or empty; native types other than the
            // three listed keep layout 1.
            if (!TextUtils.isEmpty(nativeLayoutType)) {
                switch (nativeLayoutType) {
                    case "Native_3":
                        layoutId = AdLayoutIds.activity_mix_interstitial_1;
                        break;
                    case "Native_4":
                        layoutId = AdLayoutIds.activity_mix_interstitial_2;
                        break;
                    case "Native_6":
                        layoutId = AdLayoutIds.activity_mix_interstitial_3;
                        break;
                    default:
                        break;
                }
            }
        }
        return layoutId;
    }

    /**
     * Paths in this class that close the screen go through finish, so the exit animation is
     * suppressed in one place.
     */
    @Override
    public void finish() {
        super.finish();

        // Disable activity transitions
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView runs before any presenter check, so the layout exists even on the paths
        // that finish right away; a subclass needing window features must request them before
        // calling this method.
        super.onCreate(savedInstanceState);

        // Get content view from layoutId
        setContentView(getLayoutId(getIntent()));

        overridePendingTransition(0, 0);

        // Render status bar
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // The gray status bar is only applied on API levels above LOLLIPOP.
            getWindow().setStatusBarColor(Color.GRAY);
        }

        // Null here means launch never filled the slot in this process, or another instance
        // already consumed it.
        if (sTempAdPresenter == null) {
            logger.error("sTempViewData is null");
            finish();
            return;
        }

        // get() yields null if the presenter was collected between launch and now; the slot is
        // cleared either way.
        mAdPresenter = sTempAdPresenter.get();
        sTempAdPresenter = null;

        if (mAdPresenter == null) {
            logger.error("mAdPresenter is null");
            finish();
            return;
        }

        // If this check fails, this class attaches no listener to the close button, so dismissal
        // has to come from back or an AdCloseEvent.
        if (AdConfigHelper.isCloseButtonClickable(mAdPresenter.entity, true)) {
            ImageView closeButtonImageView = findViewById(AdResourceIds.btn_close);
            closeButtonImageView.setOnClickListener(new MixInterstitialCloseListener(this));
        }

        // Inflate ad view and put ad view into ad container
        mAdPresenter.contentView = NativeAdPresenter.createAdView(this, null, mAdPresenter.getAdProvider(), mAdPresenter.entity, mAdPresenter.nativeRenderer, mAdPresenter.defaultRenderer);
        // The built view is stored on the presenter; a null result means no view could be made, so
        // the screen closes instead of showing an empty container.
        boolean rendered = mAdPresenter.contentView != null;
        if (!rendered) {
            logger.error("Failed to render ad view");
            finish();
            return;
        }

        if (mAdPresenter.contentView == null) {
            logger.error("Failed to get adView from sTempAdPresenter");
            finish();
            return;
        }

        // Find views, render data and bind actions
        ViewGroup contentViewGroup = findViewById(AdResourceIds.fl_ad_container);
        if (mAdPresenter.contentView == null) {
            MixInterstitialAdPresenter.log.error("No mAdView");
        } else {
            // Hands the container and the built view to renderNativeAd together with the same
            // provider and renderers used to build the view.
            NativeAdPresenter.renderNativeAd(this, contentViewGroup, mAdPresenter.getAdProvider(), mAdPresenter.contentView, mAdPresenter.nativeRenderer, mAdPresenter.defaultRenderer);
        }

        // Register event bus
        EventBus.getDefault().register(this);
    }

    /**
     * Any AdCloseEvent posted on the default bus closes every registered instance; MAIN mode
     * delivers it on the UI thread, where finish is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdCloseEventReceived(MixInterstitialAdPresenter.AdCloseEvent event) {
        finish();
    }


    // 在onNewIntent中延迟500ms，以新Intent指定的样式重新启动
    @Override
    public void onNewIntent(final Intent intent) {
        // This instance finishes at once, and 500 ms later a fresh screen is started through
        // launch with the new intent's styles. The container style, and with it the choice between
        // this class and the transparent one, can therefore change. The relaunch uses whatever
        // presenter is in the static slot when the runnable fires; if the slot is empty, only an
        // error is logged.
        super.onNewIntent(intent);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(sTempAdPresenter != null && intent != null){
                    // The application context is used because this activity has finished by the
                    // time the runnable fires; launch adds the new-task flag this requires.
                    MixInterstitialActivity.launch(MixInterstitialActivity.this.getApplicationContext(),
                            sTempAdPresenter.get(),
                            intent.getStringExtra("native_layout_type"),
                            intent.getStringExtra("container_layout_type"));
                }else{
                    logger.error("sTempAdPresenter is null");
                }
            }
        },500);

        finish();
    }

    @Override
    public void onDestroy() {
        // Each provider kind keeps its own callback field, so the release is chosen by type;
        // providers of any other type are left untouched. Clearing mAdPresenter afterwards drops
        // this activity's hold on the presenter.
        if (mAdPresenter != null) {
            AdProvider adProvider = mAdPresenter.getAdProvider();
            if (adProvider instanceof NativeAdProvider) {
                final InterstitialCallback adProviderCallback = ((NativeAdProvider) adProvider).callback;
                if (adProviderCallback != null) {
                    adProviderCallback.release();
                }
            } else if (adProvider instanceof RewardedAdProvider) {
                final RewardedCallback adChunkController = ((RewardedAdProvider) adProvider).callback;
                if (adChunkController != null) {
                    adChunkController.release();
                }
            } else if (adProvider instanceof BannerAdProvider) {
                final BannerCallback adChunkController = ((BannerAdProvider) adProvider).callback;
                if (adChunkController != null) {
                    adChunkController.release();
                }
            }
        }
        mAdPresenter = null;

        // Unregistering before super.onDestroy keeps close events from reaching an activity that
        // is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mAdPresenter != null) {
            RewardedAdProvider adProvider = mAdPresenter.primaryBanner;
            RewardedAdProvider adProvider2 = mAdPresenter.secondaryBanner;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdPresenter != null) {
            RewardedAdProvider adProvider = mAdPresenter.primaryBanner;
            RewardedAdProvider adProvider2 = mAdPresenter.secondaryBanner;
        }
    }

    @Override
    public void onBackPressed() {
        // When the provider has an ad unit id, back only finishes this screen; otherwise the
        // default back handling runs.
        AdProvider adProvider = mAdPresenter.getAdProvider();
        if (adProvider != null && adProvider.getAdUnitId() != null) {
            finish();
            return;
        }
        super.onBackPressed();
    }
}
