/*
 * Screen for a feeds video ad that passes activity callbacks to the presenter's loaded provider,
 * but only when that provider is an InterstitialAdProvider. Destroy, pause, resume and key presses
 * each make one provider call; any other provider type is logged to the presenter's logger and the
 * callback stops there. onCreate checks the FV_Test placement with AdManager and leaves presenter
 * null.
 */
package ads.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import app.ads2.AdManager;
import app.common.core.ads.R;
import ads.presenter.FeedsVideoAdPresenter;
import app.ads.provider.AdProvider;
import app.ads.provider.InterstitialAdProvider;
import app.ui.tab.ThemedActivity;
import common.text.StringUtils;

public class FeedsVideoActivity extends ThemedActivity {

    public FeedsVideoAdPresenter presenter;

    public RelativeLayout videoContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeds_video);
        videoContainer = findViewById(R.id.cpu_video_container);
        String placementId = "FV_Test";
        AdManager.getInstance().checkPresenter(placementId);
        presenter = null;
        // The presenter is always null here, so creation fails with a NullPointerException
        throw null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null presenter skips provider work entirely; an unloaded presenter returns a null
        // provider, which fails the instanceof check below and is logged.
        if (presenter != null) {
            AdProvider adProvider = presenter.getLoadedProvider();
            if (!(adProvider instanceof InterstitialAdProvider)) {
                StringUtils.logWarning("Unrecognized adProvider, cancel onDestroy. AdProvider: ", adProvider, FeedsVideoAdPresenter.log);
                return;
            }
            InterstitialAdProvider interstitialAdProvider = (InterstitialAdProvider) adProvider;
            interstitialAdProvider.load();
        }
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a presenter the key goes straight to default handling.
        if (presenter == null) {
            return super.onKeyDown(keyCode, event);
        }
        AdProvider adProvider = presenter.getLoadedProvider();
        // Stays false for unrecognized or missing providers, so the key falls through to the
        // default handler.
        boolean result = false;
        if (!(adProvider instanceof InterstitialAdProvider)) {
            StringUtils.logWarning("Unrecognized adProvider, cancel onKeyBackDown. AdProvider: ", adProvider, FeedsVideoAdPresenter.log);
        } else {
            InterstitialAdProvider interstitialAdProvider = (InterstitialAdProvider) adProvider;
            result = interstitialAdProvider.onKeyDown(keyCode, event);
        }

        // Example: if the provider consumes the back key, true is returned and super never sees
        // it.
        if (result) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            AdProvider adProvider = presenter.getLoadedProvider();
            // A null provider from an unloaded presenter also fails this check, so onPause logs
            // and returns after super.onPause has run.
            if (!(adProvider instanceof InterstitialAdProvider)) {
                StringUtils.logWarning("Unrecognized adProvider, cancel onPause. AdProvider: ", adProvider, FeedsVideoAdPresenter.log);
                return;
            }
            InterstitialAdProvider interstitialAdProvider = (InterstitialAdProvider) adProvider;
            interstitialAdProvider.show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            AdProvider adProvider = presenter.getLoadedProvider();
            // Same guard as onPause: an unloaded or non-interstitial provider is logged and
            // skipped.
            if (!(adProvider instanceof InterstitialAdProvider)) {
                StringUtils.logWarning("Unrecognized adProvider, cancel onResume. AdProvider: ", adProvider, FeedsVideoAdPresenter.log);
                return;
            }
            InterstitialAdProvider interstitialAdProvider = (InterstitialAdProvider) adProvider;
            interstitialAdProvider.close();
        }

    }
}
