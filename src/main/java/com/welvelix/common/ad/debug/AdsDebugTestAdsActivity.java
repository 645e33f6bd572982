/*
 * Offers a debug screen of text rows that load and show test ad placements, each tied to a fixed
 * key such as I_TEST, N_TEST, B_TEST, R_TEST or S_TEST. Row ids 10 to 18 set in onCreate are
 * routed by itemClickListener to static helpers that take this activity and keep the created
 * presenters in its four public fields. Those fields are shared state: load rows fill them, show
 * rows read them, onPause and onResume forward lifecycle calls to the non-null ones, and onDestroy
 * destroys each non-null one. Splash and feeds rows only start other activities.
 */
package com.welvelix.common.ad.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welvelix.common.ad.activity.SplashAdActivity;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import app.core.Logger;
import app.ads2.AdLayoutIds;
import app.ads2.AdManager;
import app.ads2.AdResourceIds;
import ads.debug.AdsDebugTestAdsCloseListener;
import ads.debug.TestAdsCallback;
import ads.ui.FeedsAdActivity;
import ads.ui.FeedsVideoActivity;
import ads.presenter.BannerAdPresenter;
import ads.presenter.NativeAdPresenter;
import ads.presenter.RewardedVideoAdPresenter;
import app.ui.tab.ThemedActivity;
import lib.base.common.ui.listitem.TextItem;
import common.ui.list.ThinkItem;
import lib.helper.shared.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 测试广告页面
 */
public class AdsDebugTestAdsActivity extends ThemedActivity {
    /**
     * Used by logAndToast, so each status message goes to the log as well as to the screen.
     */
    public static final Logger LOG = Logger.create(AdsDebugTestAdsActivity.class.getSimpleName());
    /**
     * Each presenter field stays null until its load row is tapped and AdManager returns a
     * presenter; every reader in this class checks for null first.
     */
    public RewardedVideoAdPresenter rewardedVideoAd;
    public BannerAdPresenter interstitialAd;
    public NativeAdPresenter nativeAd;
    public NativeAdPresenter bannerAd;

    public ThinkItem.ItemClickListener itemClickListener = new ThinkItem.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position, int id) {
            switch (id) {
                // Load rows call the static helpers below with this activity, and those helpers
                // store the created presenter in its fields for the show rows to use.
                case 10: {
                    AdsDebugTestAdsActivity context = AdsDebugTestAdsActivity.this;
                    //测试 奖励视屏
                    loadRewardedVideo(context);
                    break;
                }
                case 11: {
                    AdsDebugTestAdsActivity context = AdsDebugTestAdsActivity.this;
                    //展示 奖励视屏
                    if (rewardedVideoAd != null) {
                        LOG.info("Rewarded Video isLoading State " + rewardedVideoAd.active);
                        if (rewardedVideoAd.isLoaded()) {
                            rewardedVideoAd.showAd(context);
                        } else {
                            Toast.makeText(context, "Rewarded Video is not loaded", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 12: {
                    AdsDebugTestAdsActivity context = AdsDebugTestAdsActivity.this;
                    //测试 插页广告
                    loadInterstitial(context);
                    break;
                }
                case 13: {
                    AdsDebugTestAdsActivity context = AdsDebugTestAdsActivity.this;
                    // Same guard as the rewarded row: with no presenter the tap is silent, and the
                    // active flag is only logged, not used to decide.
                    if (interstitialAd != null) {
                        LOG.info("Interstitial isLoading State " + interstitialAd.active);
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.showAd(context);
                        } else {
                            Toast.makeText(context, "Interstitial is not loaded", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 14: {
                    AdsDebugTestAdsActivity context = AdsDebugTestAdsActivity.this;
                    //native ad
                    loadNativeAd(context);
                    break;
                }
                case 15: {
                    AdsDebugTestAdsActivity context = AdsDebugTestAdsActivity.this;
                    //banner
                    loadBannerAd(context);
                    break;
                }
                // Ids 16 to 18 do not touch the presenter fields; they only start other screens.
                case 16: {
                    AdsDebugTestAdsActivity context = AdsDebugTestAdsActivity.this;
                    //splash
                    showSplashAd(context);
                    break;
                }
                case 17: {
                    AdsDebugTestAdsActivity context = AdsDebugTestAdsActivity.this;
                    //feeds
                    showFeedsVideoAd(context);
                    break;
                }
                case 18: {
                    AdsDebugTestAdsActivity context = AdsDebugTestAdsActivity.this;
                    //feeds
                    showFeedsAd(context);
                    break;
                }
            }
        }
    };

    public static void showStatus(AdsDebugTestAdsActivity activity, String text) {
        activity.logAndToast(text);
    }

    public final void logAndToast(String message) {
        LOG.info(message);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates the I_TEST presenter on the first call. On later calls a presenter that is still
     * loading (active) or already loaded is kept and the call returns early, so repeated taps do
     * not restart a load.
     */
    public static void loadInterstitial(AdsDebugTestAdsActivity debugTestAdsActivity) {
        debugTestAdsActivity.logAndToast("loading interstitial");
        if (debugTestAdsActivity.interstitialAd == null) {
            debugTestAdsActivity.interstitialAd = AdManager.getInstance().createInterstitialAd(debugTestAdsActivity, "I_TEST");
        } else {
            if (debugTestAdsActivity.interstitialAd.active) {
                // Is loading, ignore.
                debugTestAdsActivity.logAndToast("Is loading, pass");
                return;
            }
            if (debugTestAdsActivity.interstitialAd.isLoaded()) {
                debugTestAdsActivity.logAndToast("Is loaded, pass");
                return;
            }
            debugTestAdsActivity.interstitialAd.destroy(debugTestAdsActivity);
        }

        // A null here can only come from createInterstitialAd on the first call, which this screen
        // reports as the placement not being enabled.
        if (debugTestAdsActivity.interstitialAd == null) {
            debugTestAdsActivity.logAndToast("I_TEST is not enabled.");
            return;
        }
        // The callback is attached before loadAd so it is already set when loading begins.
        TestAdsCallback callback = new TestAdsCallback(debugTestAdsActivity);
        debugTestAdsActivity.interstitialAd.callback = callback;
        debugTestAdsActivity.interstitialAd.loadAd(debugTestAdsActivity);
    }

    /**
     * Every tap replaces the previous native presenter: the old one is destroyed first, then a
     * fresh N_TEST presenter is created. Unlike loadInterstitial, no load call is made here.
     */
    public static void loadNativeAd(AdsDebugTestAdsActivity debugTestAdsActivity) {
        debugTestAdsActivity.logAndToast("loading native....");
        if (debugTestAdsActivity.nativeAd != null) {
            debugTestAdsActivity.nativeAd.destroy(debugTestAdsActivity);
        }
        debugTestAdsActivity.nativeAd = AdManager.getInstance().createNativeBannerAd(debugTestAdsActivity, "N_TEST");
        if (debugTestAdsActivity.nativeAd == null) {
            debugTestAdsActivity.logAndToast("N_TEST is not enabled.");
        }
    }

    /**
     * Same replace-on-tap pattern as loadNativeAd, using createNativeBannerAd with the B_TEST key
     * and a longer toast when it returns null.
     */
    public static void loadBannerAd(AdsDebugTestAdsActivity debugTestAdsActivity) {
        debugTestAdsActivity.logAndToast("loading banner....");
        if (debugTestAdsActivity.bannerAd != null) {
            debugTestAdsActivity.bannerAd.destroy(debugTestAdsActivity);
        }
        debugTestAdsActivity.bannerAd = AdManager.getInstance().createNativeBannerAd(debugTestAdsActivity, "B_TEST");
        if (debugTestAdsActivity.bannerAd == null) {
            LOG.info("Failed to create AdPresenter: "+"B_Test");
            Toast.makeText(debugTestAdsActivity, "B_TEST is not enabled.", Toast.LENGTH_LONG).show();
        }
    }

    public static void loadRewardedVideo(AdsDebugTestAdsActivity activity) {
        activity.logAndToast("loading rewardedVideo...");

        AdManager.getInstance().checkPresenter("R_TEST");
        activity.rewardedVideoAd = null;
        if (activity.rewardedVideoAd == null) {
            activity.logAndToast("R_TEST is not enabled.");
        }
    }

    public static void showSplashAd(AdsDebugTestAdsActivity activity) {
        // The single-element list is copied into an ArrayList, giving a modifiable list rather
        // than the fixed-size singletonList.
        SplashAdActivity.launch(activity, 0, "S_TEST", null, 0, new ArrayList<>(Collections.singletonList(
                "android.permission.READ_PHONE_STATE")), false, 0);
        // Passing 0 for both animations turns off the transition for the launch just started; it
        // has to follow the launch call to apply to it.
        activity.overridePendingTransition(0, 0);
    }

    public static void showFeedsVideoAd(AdsDebugTestAdsActivity activity) {
        activity.startActivity(new Intent(activity, FeedsVideoActivity.class));
    }

    public static void showFeedsAd(AdsDebugTestAdsActivity activity) {
        activity.startActivity(new Intent(activity, FeedsAdActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AdLayoutIds.activity_ads_debug_test_page);

        TitleBar titleBar = (TitleBar) findViewById(AdResourceIds.title_bar);
        TitleBar.Configurer titleBarConfigure = titleBar.getConfigure();
        titleBarConfigure.setTitle(TitleBar.TitleMode.View, "Test Ads");
        titleBarConfigure.setBackButton(new AdsDebugTestAdsCloseListener(this));
        titleBarConfigure.apply();

        // Ids 10 to 18 given here must match the cases in itemClickListener; rows are added in the
        // order listed.
        List<ThinkItem> thinkItemList = new ArrayList<>();
        TextItem tvReward = new TextItem(this, 10, "Load Reward Video");
        tvReward.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(tvReward);

        TextItem tvRewardShow = new TextItem(this, 11, "Show Reward Video");
        tvRewardShow.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(tvRewardShow);

        TextItem tvInterstitialLoad = new TextItem(this, 12, "Load Interstitial Ad");
        tvInterstitialLoad.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(tvInterstitialLoad);

        TextItem tvInterstitial = new TextItem(this, 13, "Show Interstitial Ad");
        tvInterstitial.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(tvInterstitial);

        TextItem tvNative = new TextItem(this, 14, "Show Native Ad");
        tvNative.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(tvNative);

        TextItem tvBanner = new TextItem(this, 15, "Show Banner Ad");
        tvBanner.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(tvBanner);

        TextItem tvSplash = new TextItem(this, 16, "Show Splash Ad");
        tvSplash.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(tvSplash);

        TextItem tvFeedsVideo = new TextItem(this, 17, "Show Feeds Video Ad");
        tvFeedsVideo.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(tvFeedsVideo);

        TextItem tvFeeds = new TextItem(this, 18, "Show Feeds Ad");
        tvFeeds.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(tvFeeds);

        ThinkList thinkList = (ThinkList) findViewById(AdResourceIds.tlv_diagnostic);
        StringUtils.bindList(thinkItemList, thinkList);
    }

    @Override
    public void onDestroy() {
        // Destroys every presenter that was created, before the framework's own teardown;
        // presenters never created stay null and are skipped.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);
        }
        if (interstitialAd != null) {
            interstitialAd.destroy(this);
        }
        if (nativeAd != null) {
            nativeAd.destroy(this);
        }
        if (bannerAd != null) {
            bannerAd.destroy(this);
        }
        super.onDestroy();
    }

    /**
     * Forwards the pause to the rewarded, native and banner presenters, but not to the
     * interstitial one, before calling the superclass.
     */
    @Override
    public void onPause() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.onShowStart(this);
        }
        if (nativeAd != null) {
            nativeAd.onDisplay(this);
        }
        if (bannerAd != null) {
            bannerAd.onDisplay(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Mirrors onPause for the same three presenters, and runs before the superclass resumes.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.onShowEnd(this);
        }
        if (nativeAd != null) {
            nativeAd.onRelease(this);
        }
        if (bannerAd != null) {
            bannerAd.onRelease(this);
        }
        super.onResume();
    }
}
