/*
 * Shows the auto boost screen. It takes running apps handed over through JunkDataHolder, passes
 * them to its presenter, plays the PhoneBoostingView animation, and then shows the freed size or
 * the stopped app count. start puts the apps in the holder before launching, and onCreate reads
 * them back together with the app-mode flag from the intent. hideProgress starts the animation and
 * showBoostResult stores the totals that onBoostingFinished later displays before, after a short
 * delay, an ad is shown or the page finishes. A popup menu lets the user turn the feature off
 * through a confirmation dialog.
 */
package com.jalmetix.boost.torrenor.ui.activity;

import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import lib.boost.app.R;
import app.torrenor.TorreNorSettings;
import app.boost.view.BoostView;
import app.boost.view.RunningAppsView;
import app.torrenor.ui.TorreNorOpenMainListener;
import app.ui.activity.BaseActivity;
import app.reminder.ReminderNotifier;
import app.core.Logger;
import app.ads2.AdManager;
import ads.presenter.BannerAdPresenter;
import ads.presenter.LoadableAdPresenter;
import ads.presenter.NativeAdPresenter;
import app.remoteconfig.ConfigManager;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;
import common.ui.mvp.annotation.PresenterBinding;
import app.util4.AppUtils;
import app.util4.DensityUtils;
import app.util4.JunkDataHolder;
import app.util4.TextFormats;

import com.jalmetix.boost.torrenor.ui.presenter.TorreNorPresenter;
import com.jalmetix.boost.lanrilor.ui.activity.LanriLorActivity;
import com.jalmetix.boost.lockscreen.ui.activity.LockScreenActivity;
import com.jalmetix.boost.optimizereminder.ui.activity.OptimizeReminderPopActivity;
import com.jalmetix.boost.braviro.model.RunningApp;
import com.jalmetix.boost.braviro.ui.view.PhoneBoostingView;
import com.welvelix.wifimaster.main.ui.activity.MainActivity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * onCreate casts the bound presenter to RunningAppsView, so the bound type must implement that
 * interface.
 */
@PresenterBinding(TorreNorPresenter.class)
public class TorreNorActivity extends BaseActivity<RunningAppsView> implements BoostView, PhoneBoostingView.PhoneBoostingListener, PopupMenu.OnMenuItemClickListener {
    public static final Logger logger = Logger.create(com.jalmetix.boost.torrenor.ui.activity.TorreNorActivity.class);

    public static final String KEY_IS_APP_MODE = "auto_boost://is_app_mode";
    /**
     * Key into the shared JunkDataHolder map; the app collection travels there, while the intent
     * carries only the flag.
     */
    public static final String KEY_RUNNING_APPS = "auto_boost://apps";

    /**
     * Static so other screens can read it; true between onStart and onStop.
     */
    public static boolean isShowing = false;

    public NativeAdPresenter adPresenter;
    public BannerAdPresenter interstitialAd;

    public TextView appNameText;
    public View adArea;
    public View resultLayout;

    public ImageView okIcon;
    public TextView processText;
    public TextView freeText;
    public TextView resultText;
    public TextView acceleratorMsg;

    public ImageView closeButton;
    public ImageView moreIcon;
    public PopupMenu popupMenu;

    public PhoneBoostingView boostingView;
    /**
     * Filled by showBoostResult and read in onBoostingFinished; if no result arrived first they
     * stay zero, and the page shows a zero size.
     */
    public long boostedSize = 0;
    public int appsCount = 0;
    public boolean isAppMode;

    /**
     * The collection is stored before startActivity so that onCreate finds it.
     */
    public static void start(Activity activity, boolean isAppMode, Collection<RunningApp> appList) {
        Intent intent = new Intent(activity, com.jalmetix.boost.torrenor.ui.activity.TorreNorActivity.class);
        intent.putExtra(KEY_IS_APP_MODE, isAppMode);
        JunkDataHolder.getInstance().dataMap.put(KEY_RUNNING_APPS, appList);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both zeros turn off the enter transition animation.
        overridePendingTransition(0, 0);

        // Finishes at once if another of these pages is already up. The checks run before
        // setContentView, so none of the views are set, which is why onDestroy null-checks them.
        if (LanriLorActivity.isInForeground) {
            logger.debug("LanriLorActivity is showing");
            finish();
            return;
        } else if (OptimizeReminderPopActivity.isForeground) {
            logger.debug("OptimizeReminderPopActivity is showing");
            finish();
            return;
        } else if (LockScreenActivity.isShowing) {
            logger.debug("LockScreenActivity is showing");
            finish();
            return;
        }

        setContentView(R.layout.activity_auto_boost);

        moreIcon = findViewById(R.id.iv_more);
        // popupMenu is created further down; the listener reads it only on click, after onCreate
        // has finished.
        moreIcon.setOnClickListener(view -> popupMenu.show());
        moreIcon.setAlpha(0.5F);

        {
            // Remote config decides whether the menu for turning the feature off is shown; the
            // default is shown.
            boolean showDisableButton = ConfigManager.getInstance().getBoolean("app", "ShowDisableOnTorreNor", true);
            int visibility;
            if (showDisableButton) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            moreIcon.setVisibility(visibility);
        }

        boostingView = findViewById(R.id.phone_boosting);
        adArea = findViewById(R.id.ad_area);
        findViewById(R.id.content_view);

        appNameText = findViewById(R.id.tv_app_name);
        appNameText.setVisibility(ConfigManager.getInstance().getBoolean("app", "ShowAppNameOnTorreNor", true) ? View.VISIBLE : View.GONE);
        processText = findViewById(R.id.tv_auto_boost_process);
        okIcon = findViewById(R.id.iv_ok);
        freeText = findViewById(R.id.tv_free);
        resultLayout = findViewById(R.id.ll_result);
        resultText = findViewById(R.id.tv_result);
        acceleratorMsg = findViewById(R.id.tv_accelerator_msg);

        closeButton = findViewById(R.id.btn_close);

        popupMenu = new PopupMenu(this, moreIcon);
        popupMenu.inflate(R.menu.disable);
        popupMenu.setOnMenuItemClickListener(this);

        boostingView.setSource("auto_boost");
        boostingView.setPhoneBoostingViewListener(this);

        closeButton.setOnClickListener(new TorreNorOpenMainListener(this));

        // This block runs on every creation, so after recreation isAppMode is read again from the
        // intent, the ad box is sized and the boost page runs to its result. The holder hands the
        // apps out only once, so a recreated page gets none and stops no app again.
        {
            Intent intent = getIntent();
            isAppMode = intent.getBooleanExtra(KEY_IS_APP_MODE, false);
            Collection<RunningApp> runningApps = (Collection<RunningApp>) JunkDataHolder.getInstance().get(KEY_RUNNING_APPS);
            ((RunningAppsView) getPresenter()).showRunningApps(runningApps);

            // Created only when the placement is enabled; otherwise interstitialAd stays null and
            // shouldShowAd cannot show it.
            if (AdManager.getInstance().isPresenterEnabled("I_TorreNor")) {
                interstitialAd = AdManager.getInstance().createInterstitialAd(this, "I_TorreNor");
            }
            if (adPresenter != null) {
                adPresenter.destroy(this);
            }

            LinearLayout frameLayout = findViewById(R.id.ll_ad_container);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;

            // The width is clamped to 360 to 420 dp. For example, if dpToPx scales by a density of
            // 3, a 1080 px screen stays 1080, less 30 px gives 1050, 9/16 of that is 590 by
            // integer division, and 113 dp adds 339 for a height of 929 px.
            int maxWidth = DensityUtils.dpToPx(this, 420.0F);
            int minWidth = DensityUtils.dpToPx(this, 360.0F);

            if (screenWidth < minWidth) {
                screenWidth = minWidth;
            } else if (screenWidth > maxWidth) {
                screenWidth = maxWidth;
            }

            int realWidth = screenWidth - DensityUtils.dpToPx(this, 10.0F);
            int realHeight = realWidth * 9 / 16;
            realHeight += DensityUtils.dpToPx(this, 113.0F);

            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            // The width uses the clamped screen width; only the height is derived from the width
            // reduced by 10 dp.
            layoutParams.width = screenWidth;
            layoutParams.height = realHeight;
            frameLayout.requestLayout();

            frameLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

            // Null when the placement cannot be created; onPause, onResume and onDestroy all check
            // for that.
            adPresenter = AdManager.getInstance().createNativeBannerAd(this, "NB_TorreNor");
            if (adPresenter == null) {
                logger.warn("Create AdPresenter from AD_PRESENTER_AUTO_BOOST is null");
            }
             // The ad area is shown whether or not an ad presenter was created.
             adArea.setVisibility(View.VISIBLE);

        }

        AnalyticsTracker.getInstance().checkInitialized();

    }

    @Override
    public void onStart() {
        super.onStart();
        isShowing = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adPresenter != null) {
            adPresenter.onDisplay(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adPresenter != null) {
            adPresenter.onRelease(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isShowing = false;
    }

    @Override
    public void onDestroy() {
        // These null checks cover the early finish in onCreate, where the fields were never set.
        if (boostingView != null) {
            boostingView.stopBoosting();
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }

        if (adPresenter != null) {
            adPresenter.destroy(this);
        }
        super.onDestroy();
    }

    @Override
    public void showBoostResult(long size, int count) {
        boostedSize = size;
        appsCount = count;

        ReminderNotifier.getInstance(this).cancelNotification(1);
    }

    /**
     * Returns true only when an ad was actually shown, which keeps the page open; a paused page
     * shows nothing. With the remote splash switch on, the splash result decides and the
     * interstitial is not tried.
     */
    public final boolean shouldShowAd() {
        boolean canShowAd = false;

        if (isPaused()) {
            logger.debug("isPaused. Don't show interstitial ads.");
            return false;
        }

        boolean showSplashAd = ConfigManager.getInstance().getBoolean("app", "ShowSplashAfterTorreNor", false);
        if (showSplashAd) {
            return AppUtils.showSplashAd(this);
        }

        LoadableAdPresenter loadablePresenter = interstitialAd;
        // isLoaded is checked first so showAd is only called on a loaded interstitial; a show that
        // reports not shown counts as false.
        if (loadablePresenter != null && loadablePresenter.isLoaded() && interstitialAd.showAd(this).shown) {
            canShowAd = true;
        }

        return canShowAd;
    }

    @Override
    public void onBoostingFinished(PhoneBoostingView view) {
        resultText.setVisibility(View.VISIBLE);
        // The app count is shown only in app mode with a non-zero count; for example, app mode
        // with 0 apps falls back to the formatted byte size.
        if (isAppMode && appsCount > 0) {
            resultText.setText(getResources().getQuantityString(R.plurals.apps_count, appsCount, appsCount));
        } else {
            resultText.setText(TextFormats.formatFileSize(boostedSize));
        }

        processText.setVisibility(View.GONE);
        freeText.setVisibility(View.VISIBLE);
        okIcon.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        acceleratorMsg.setVisibility(View.VISIBLE);
        // The percentage is random from 20 to 39; for example, nextInt returning 5 gives 5 + 20 =
        // 25 and the text 25%.
        acceleratorMsg.setText(Html.fromHtml(getString(R.string.accelerate_message, new Random().nextInt(20) + 20 + "%")));
        // Grows the check icon from zero to full size over 500 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float currentScale = (float) animator.getAnimatedValue();
                okIcon.setScaleX(currentScale);
                okIcon.setScaleY(currentScale);
            }
        });
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();

        closeButton.setVisibility(View.VISIBLE);

        // After 1.6 seconds the page closes unless an ad was shown; a page already finishing is
        // left alone.
        new Handler().postDelayed(() -> {
            if (isFinishing()) {
                return;
            }
            if (!shouldShowAd()) {
                finish();
            }
        }, 1600);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until the close button is visible, that is, after boosting finished or
        // the disable item was picked.
        if (closeButton.getVisibility() == View.VISIBLE) {
            getOnBackPressedDispatcher().onBackPressed();
            MainActivity.openMainPageIfNeeded(this);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Shows the close button so the user can leave with back. The click is reported as handled
        // for every item.
        if (item.getItemId() == R.id.disable) {
            closeButton.setVisibility(View.VISIBLE);
            new DisableTorreNorDialogFragment().show(getSupportFragmentManager(), "DisableTorreNorDialogFragment");
        }
        return true;
    }

    @Override
    public void hideProgress() {
        // Starts the animation; onBoostingFinished belongs to the listener registered in onCreate.
        boostingView.startBoosting();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Confirms turning the feature off. The positive button writes the disabled setting through
     * the host activity, and the negative button has no listener, so it only closes the dialog.
     */
    public static class DisableTorreNorDialogFragment extends AlertDialogFragment<com.jalmetix.boost.torrenor.ui.activity.TorreNorActivity> {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
            builder.setTitle(R.string.title_disable_auto_boost);
            builder.messageResId = R.string.title_disable_auto_boost;
            builder.setPositiveButton(R.string.disable, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Activity activity = DisableTorreNorDialogFragment.this.getActivity();
                    // getActivity is null once the fragment is detached, so the setting is written
                    // only while attached.
                    if (activity != null) {
                        TorreNorSettings.setTorreNorEnabled(activity, false);

                        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                        Map<String, String> eventProperties = new HashMap<>();
                        eventProperties.put("where", "TorreNorPage");
                        tracker.checkInitialized();
                    }
                }
            });

            builder.setNegativeButton(R.string.not_now, null);
            return builder.create();
        }

        @Override
        public void onStart() {
            super.onStart();

            Context context = getContext();
            if (context != null) {
                // Done in onStart because an AlertDialog creates its buttons only when shown;
                // before that, getButton returns null.
                AlertDialog alertDialog = (AlertDialog) getDialog();
                Button cancelButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                cancelButton.setTextColor(ContextCompat.getColor(context, R.color.th_text_light_light_gray));
            }
        }
    }
}
