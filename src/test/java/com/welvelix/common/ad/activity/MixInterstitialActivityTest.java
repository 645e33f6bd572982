package com.welvelix.common.ad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.presenter.NativeAdPresenter;
import ads.render.DefaultAdRenderer;
import app.ads.provider.BannerAdProvider;
import app.ads2.AdManager;

/** Interstitial screens: with AdManager never initialised there is no ad to show, so they close at once. */
@RunWith(RobolectricTestRunner.class)
public class MixInterstitialActivityTest {

    @Test
    public void interstitialScreensCloseWhenNoAdIsThere() {
        Application application = RuntimeEnvironment.getApplication();
        // no interstitial ad of a placement is ever shown
        assertTrue(!AdManager.getInstance().showInterstitialAd(application, "I_AppExit"));

        MixInterstitialActivity.launch(application, null, "Native_4", "Container_4");
        Intent transparent = shadowOf(application).getNextStartedActivity();
        assertEquals(MixInterstitialTransparentActivity.class.getName(), transparent.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(MixInterstitialTransparentActivity.class, transparent).setup().get().isFinishing());

        MixInterstitialActivity.launch(application, null, "Native_4", null);
        Intent full = shadowOf(application).getNextStartedActivity();
        assertEquals(MixInterstitialActivity.class.getName(), full.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(MixInterstitialActivity.class, full).setup().get().isFinishing());

        // the exit ad page gets no loaded presenter and closes without showing anything
        LoadAndShowTransparentActivity.adPresenter = null;
        assertTrue(Robolectric.buildActivity(LoadAndShowTransparentActivity.class).setup().get().isFinishing());
    }

    @Test
    public void bannerAdIsRenderedWithoutError() {
        Application application = RuntimeEnvironment.getApplication();
        BannerAdProvider banner = new BannerAdProvider() {
            public boolean isBannerReady() { return true; }
            public View createView(Context context) { return new View(context); }
            public String getAdUnitId() { return "Banner_4"; }
        };
        DefaultAdRenderer renderer = new DefaultAdRenderer();
        View adView = NativeAdPresenter.createAdView(application, null, banner, null, null, renderer);
        NativeAdPresenter.renderNativeAd(application, new FrameLayout(application), banner, adView, null, renderer);
    }
}
