package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ads.presenter.AdType;
import app.ads2.AdManager;
import app.welrivik.LocalRewardServer;

/** Native and banner ads of a page: AdManager is never initialised, so the page gets no ad and goes on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdPresenterTest {

    @Test
    public void pageWithoutAdsKeepsAnEmptyContainer() {
        LocalRewardServer.agreedStart();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        AdManager manager = AdManager.getInstance();

        AdPresenter page = new AdPresenter();
        page.loadAd(activity, null, "NB_AdvanceTabCard", container, null);
        assertNull(page.adPresenter);
        assertEquals(0, container.getChildCount());
        page.onResume(activity);
        page.onPause(activity);
        page.onDestroy(activity);

        assertNull(manager.createNativeBannerAd(activity, "NB_JunkCleanTaskResult"));
        assertNull(manager.createInterstitialAd(activity, "I_AppExit"));
        assertFalse(manager.preloadNativeBannerAd(activity, "NB_JunkCleanTaskResult"));
        assertFalse(manager.loadInterstitialAd(activity, "I_AppExit"));
        assertFalse(manager.shouldShow("NB_JunkCleanTaskResult", AdType.NativeAndBanner));

        // the rewarded video of a page: nothing loads, a failed load leaves no presenter behind
        RewardedAdController rewarded = new RewardedAdController((Activity) activity, "R_Gold");
        rewarded.load();
        rewarded.onAdLoadFailed();
        assertNull(rewarded.adPresenter);
    }
}
