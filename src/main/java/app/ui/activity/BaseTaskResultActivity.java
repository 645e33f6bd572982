/*
 * Hosts a task result fragment and an interstitial ad for a task result screen. The fragment is
 * added to a container either at once or after a delay posted on the activity's Handler. A back
 * press goes to the system when no fragment is shown and is ignored while the fragment animates.
 * Otherwise remote config flags decide whether to finish directly or to show the interstitial,
 * optionally behind a one second non-cancelable progress dialog. Boolean fields record whether an
 * ad was shown, and onDestroy removes the fragment, drops pending Handler work and destroys the
 * ad.
 */
package app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import app.StringResources;
import app.home.card.TaskResultFragment;
import app.taskresult.model.Label;
import app.taskresult.model.TextPair;
import app.welrivik.Labeled;
import app.core.Logger;
import app.core.SharedInstance;
import app.ads2.AdManager;
import ads.presenter.BannerAdPresenter;
import app.remoteconfig.ConfigManager;
import app.tracking.AnalyticsTracker;
import app.ui.mvp.base.MvpView;
import app.util4.AppUtils;
import app.startup.helper.RemoteConfigReader;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welvelix.common.ui.dialog.ProgressDialogFragment;

/**
 * File: BaseTaskResultActivity.java
 * Base activity that displays task result.
 */
public abstract class BaseTaskResultActivity<P extends MvpView>
        extends BaseActivity<P> implements TaskResultFragment.TaskResultActionListener, Labeled {

    public static final Logger LOG =
            Logger.forClass(BaseTaskResultActivity.class);

    /**
     * Every delayed step (the progress dialog timeout and delayed fragment insertion) is posted
     * here, and onDestroy clears it, so none of them runs after destruction.
     */
    public Handler handler;

    /**
     * Set when an interstitial is actually shown, and read-and-cleared by consumePendingAdShown.
     */
    public boolean pendingAdShown = false;
    /**
     * Stays true once any interstitial has been shown; onBackRequested uses it to refuse a second
     * ad unless the config allows double interstitials.
     */
    public boolean interstitialShown = false;
    /**
     * Set whenever the back path attempts to show the ad, whatever showInterstitialAd returns.
     */
    public boolean taskResultAdShown = false;

    // Ad
    public BannerAdPresenter interstitialAd;

    /**
     * Non-null once a result fragment has been added; it switches back-press handling to
     * onBackRequested and is removed in onDestroy.
     */
    public TaskResultFragment adFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The setup runs before super.onCreate, so it is in place before the base classes do their
        // own creation work.
        if (!RemoteConfigReader.isInitialized()) {
            AppUtils.setupActivity(this);
        }

        super.onCreate(savedInstanceState);

        // Created after super.onCreate; the no-argument constructor binds to the current thread's
        // looper, which is the main thread during onCreate.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        // Uses a state-loss commit because onDestroy can run after the instance state was saved,
        // when a plain commit would throw IllegalStateException.
        if (adFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            if (fragmentManager == null) {
                throw null;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.remove(adFragment);
            transaction.commitAllowingStateLoss();
            adFragment = null;
        }

        // A null token removes every pending callback and message on this Handler.
        handler.removeCallbacksAndMessages(null);

        if (interstitialAd != null) {
            interstitialAd.destroy(this);
        }

        super.onDestroy();
    }

    @Override
    public void onBackRequested() {
        // Finishes at once when there is no ad, when it is not loaded, or when one was already
        // shown and double interstitials are off; that config key defaults to false.
        if (interstitialAd == null) {
            finish();
            return;
        }

        if (!interstitialAd.isLoaded()) {
            finish();
            return;
        }
        if (!ConfigManager.getInstance().getBoolean("app",
                "ShowDoubleInterstitialAdOnTaskResult", false) && interstitialShown) {
            finish();
            return;
        }

        // With the preparing flag on, a non-cancelable progress dialog is shown. After 1000 ms,
        // onPreparingAdDelayed dismisses it and shows the ad.
        if (ConfigManager.getInstance().getBoolean("app",
                "shouldShowPreparingAdForTaskResult", false)) {
            Context context = getApplicationContext();

            ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
            parameter.message = context.getString(StringResources.msg_preparing_ad);
            parameter.cancelable = false;
            parameter.listenerId = "preparingAd";
            ProgressDialogFragment fragment = new ProgressDialogFragment();
            Bundle args = new Bundle();
            args.putParcelable("parameter", parameter);
            fragment.setArguments(args);
            fragment.listener = null;
            fragment.showHost(BaseTaskResultActivity.this, "ProgressDialogFragment");

            handler.postDelayed(() -> onPreparingAdDelayed(fragment), 1000);
        } else {
            showInterstitialAd();
            taskResultAdShown = true;
        }
    }

    @Override
    public void onBackPressed() {
        if (adFragment == null) {
            getOnBackPressedDispatcher().onBackPressed();
            return;
        }

        // Back presses are swallowed while the fragment animates, so no ad or finish interrupts
        // the animation.
        if (adFragment.animating) {
            return;
        }

        onBackRequested();
    }

    @Override
    public String getLabel() {
        return null;
    }

    /**
     * Returns the flag and clears it, so after one shown ad the first call returns true and the
     * next returns false.
     */
    public boolean consumePendingAdShown() {
        boolean result = pendingAdShown;
        pendingAdShown = false;
        return result;
    }

    public void onPreparingAdDelayed(ProgressDialogFragment fragment) {
        // The delayed callback may fire after finishing has started; it then does nothing. No ad
        // is shown if the dialog was already dismissed or detached.
        if (isFinishing()) {
            return;
        }

        if (fragment.isAdded() && (fragment.getDialog() != null)) {
            fragment.dismissSafely(BaseTaskResultActivity.this);

            showInterstitialAd();
            taskResultAdShown = true;
        }
    }

    /**
     * Adds the fragment on top of whatever the container holds rather than replacing it. The
     * fragment is skipped entirely when the activity is finishing, for example when the delay
     * expires after the user left.
     */
    public void replaceWithAdFragment(int adId, TextPair taskNameText,
                                      Label taskResultLogo,
                                      ImageView taskImage, int fragmentContainerId) {

        if (isFinishing()) {
            return;
        }

        // Add the task result fragment to the container
        adFragment = TaskResultFragment.newInstance(adId,
                taskNameText, taskResultLogo, taskImage);

        FragmentManager mgr = getSupportFragmentManager();
        if (mgr == null) {
            throw null;
        }
        FragmentTransaction trans = mgr.beginTransaction();
        // Errors while committing are only logged
        try {
            trans.add(fragmentContainerId,
                    adFragment, null);
            trans.commitAllowingStateLoss();
        }
        catch (Exception ex) {
            LOG.logException(ex);
            if (SharedInstance.getInstance() == null) {
                throw null;
            }
        }
    }

    /**
     * Destroys the failed ad, reports the failure for the placement to AdManager, and clears the
     * reference so back presses finish without an ad.
     */
    public void onInterstitialFailed(String placementId) {
        if (interstitialAd != null) {
            interstitialAd.destroy(this);
        }

        AdManager.getInstance().handleLoadFailure(this, placementId);

        interstitialAd = null;

        LOG.error("Failed to load task result interstitial ad");
    }

    /**
     * A duration of zero or less adds the fragment at once, with the same steps as
     * replaceWithAdFragment but without the finishing check. A positive duration, such as 500,
     * posts replaceWithAdFragment to run after 500 ms; onDestroy cancels it if the activity is
     * destroyed first.
     */
    public void showAdFragmentDelayed(int adId, int fragmentContainerId, TextPair taskNameText,
                                      Label taskResultLogo, ImageView taskImage, int duration) {
        if (duration <= 0) {
            // Add the task result fragment to the container
            adFragment = TaskResultFragment.newInstance(adId,
                    taskNameText, taskResultLogo, taskImage);
            FragmentManager mgr = getSupportFragmentManager();
            if (mgr == null) {
                throw null;
            }
            FragmentTransaction trans = mgr.beginTransaction();
            // Errors while committing are only logged
            try {
                trans.add(fragmentContainerId,
                        adFragment, null);
                trans.commitAllowingStateLoss();
            }
            catch (Exception ex) {
                LOG.logException(ex);
                if (SharedInstance.getInstance() == null) {
                    throw null;
                }
            }
        } else {
            handler.postDelayed(() -> {
                replaceWithAdFragment(adId, taskNameText, taskResultLogo,
                        taskImage, fragmentContainerId);
            }, duration);
        }
    }

    public boolean tryShowInterstitialBeforeResult() {
        // The config key defaults to true, so the ad is attempted when remote config has no value
        // for it.
        boolean shown = ConfigManager.getInstance().getBoolean("app",
                "showInterstitialAdBeforeTaskResult", true);
        if (!shown) {
            LOG.debug("Should not show interstitial ad before task result page");
            return false;
        }

        return showInterstitialAd();
    }

    /**
     * Final, so subclasses cannot bypass the flag bookkeeping. The ad is shown only when loaded,
     * and both flags are set only when showAd reports that it was shown; the method returns that
     * result.
     */
    public final boolean showInterstitialAd() {
        boolean shown = false;

        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                shown = interstitialAd.showAd(this).shown;
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                String placementId = interstitialAd.entity.key;
                tracker.sendEvent();
            }
        }

        if (shown) {
            pendingAdShown = true;
            interstitialShown = true;
        }

        return shown;
    }
}
