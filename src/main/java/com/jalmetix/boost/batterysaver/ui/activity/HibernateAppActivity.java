/*
 * Shows the outcome of stopping apps for either the battery saver or the network analysis feature,
 * with an animation first. The static starters store the chosen app set in JunkDataHolder under
 * one shared key and set the static isBatterySaverSource flag, which later picks the ad labels,
 * the title texts and what is recorded for each stopped app. onCreate takes one of three paths
 * from the intent extras. The first is a timed in-activity walk through the apps. The second is an
 * immediate "nothing to stop" result. The third hands the set to the presenter, while showTotal
 * and showHibernatingProgress draw progress in a floating overlay window. Counted results come
 * back through showDeleteCount, which relaunches this activity with key_total_hibernated_size so
 * that onCreate or onNewIntent calls showHibernateResultPage.
 */
package com.jalmetix.boost.batterysaver.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.core.Logger;
import app.ads2.AdManager;
import common.ui.mvp.annotation.PresenterBinding;
import app.util4.DensityUtils;
import app.util4.JunkDataHolder;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.process.RunningAppManager;
import app.batterysaver.BatterySaverPrefs;
import app.batterysaver.FloatingWindowAnimationListener;
import app.batterysaver.FloatingWindowClickListener;
import app.batterysaver.FloatingWindowManager;
import app.model.PackageItem;
import app.ui.junk.RecycleBinView;
import app.ui.junk.ScanResultView;
import app.util.CommonUtils;
import app.util.cache.CacheKey;
import app.taskresult.model.Label;
import app.taskresult.model.TextPair;
import app.ui.activity.BaseTaskResultActivity;
import app.network.util.NetworkNameProvider;
import app.network.monitor.TrafficMonitor;
import app.obnemex.model.AppTraffic;

import com.jalmetix.boost.batterysaver.ui.presenter.HibernateAppPresenter;
import com.jalmetix.boost.networkanalysis.ui.view.CircleView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The annotation binds HibernateAppPresenter to this activity, and onCreate reaches it through
 * getPresenter, cast to ScanResultView.
 */
@PresenterBinding(HibernateAppPresenter.class)
public class HibernateAppActivity extends BaseTaskResultActivity<ScanResultView>
        implements RecycleBinView {

    public static final Logger LOG = Logger.forClass(HibernateAppActivity.class);

    /**
     * Shared across launches. startTempHibernate and startNoNeedToHibernate set it to true, so
     * those flows never take the network path.
     */
    public static boolean isBatterySaverSource = true;

    /**
     * The text of each Label is the ad placement name used both for the preload in onCreate and
     * for the result card, chosen by isBatterySaverSource.
     */
    public Label batterySaverTaskResult = new Label("NB_BatterySaverTaskResult");
    public Label networkAnalysisTaskResult = new Label("NB_NetworkAnalysisTaskResult");

    /**
     * Set to true when the tick animation starts and cleared 1500 ms after it ends. While it is
     * true, onBackPressed does nothing.
     */
    public boolean isAnimating = false;
    /**
     * Becomes true only when the temp flow starts with a non-empty set. Both back actions then
     * report hibernatedIndex through showDeleteCount instead of just finishing.
     */
    public boolean isTempHibernating = false;
    public ImageView okImage;
    public TextView titleText;
    public TextView sizeText;
    public TextPair resultInfo;
    public View tempHibernateAnimView;
    public TitleBar titleBar;
    public ObjectAnimator circleAnimator;
    public TextView hibernatedCountText;
    public ImageView appIconImage;
    public CircleView selfCircleView;

    /**
     * Set to index + 1 by each timed step of the temp flow, so after the second step it is 2. It
     * is the count reported when the user leaves early.
     */
    public int hibernatedIndex = 0;

    /**
     * The set travels through JunkDataHolder, not the intent. onCreate casts it to HashSet, so the
     * caller must pass a HashSet. With no_need_to_hibernate false and no temp extra, onCreate
     * takes the presenter path.
     */
    public static void startBatterySaverHibernate(Activity activity, Set<PackageItem> runningProcessItems) {
        isBatterySaverSource = true;

        Intent intent = new Intent(activity, HibernateAppActivity.class);
        intent.putExtra("no_need_to_hibernate", false);
        intent.putExtra("source_from", "battery_saver");
        JunkDataHolder.getInstance().dataMap.put("hibernate_app://selected_hibernate_apps", runningProcessItems);
        activity.startActivity(intent);
    }


    /**
     * No set is stored here. onCreate goes straight to showHibernateResultPage(true, 0), which
     * shows the source's "nothing to stop" message.
     */
    public static void startNoNeedToHibernate(Activity activity) {
        isBatterySaverSource = true;

        Intent intent = new Intent(activity, HibernateAppActivity.class);
        intent.putExtra("no_need_to_hibernate", true);
        activity.startActivity(intent);
    }

    /**
     * onCreate checks should_temp_hibernate before no_need_to_hibernate, so this flag alone picks
     * the in-activity timed animation.
     */
    public static void startTempHibernate(Activity activity, Set<PackageItem> runningProcessItems) {
        isBatterySaverSource = true;

        Intent intent = new Intent(activity, HibernateAppActivity.class);
        intent.putExtra("should_temp_hibernate", true);
        intent.putExtra("source_from", "battery_saver");
        JunkDataHolder.getInstance().dataMap.put("hibernate_app://selected_hibernate_apps", runningProcessItems);
        activity.startActivity(intent);
    }

    /**
     * Setting the flag to false makes onCreate use the network ad names and makes
     * showHibernatingProgress record timestamps in TrafficMonitor instead of marking apps as
     * recently used.
     */
    public static void startNetworkHibernate(Activity activity, Set<AppTraffic> appTrafficSet) {
        isBatterySaverSource = false;

        Intent intent = new Intent(activity, HibernateAppActivity.class);
        intent.putExtra("no_need_to_hibernate", false);
        intent.putExtra("source_from", "network_analysis");
        JunkDataHolder.getInstance().dataMap.put("hibernate_app://selected_hibernate_apps", appTrafficSet);
        activity.startActivity(intent);
    }
    /**
     * Over 1900 ms the icon fades from 1 to 0, moves up 190 dp and shrinks to nothing. The shrink
     * pivots on its horizontal centre and on a point 190 dp above its top, which is where the move
     * ends. AnimationSet(true) makes all three share one interpolator.
     */
    public final AnimationSet createSlideFadeAnimation() {
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        final TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, -DensityUtils.dpToPx(this, 190));
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.ABSOLUTE, -DensityUtils.dpToPx(this, 190));

        final AnimationSet fadeAndSlideUpAnimation = new AnimationSet(true);
        fadeAndSlideUpAnimation.addAnimation(alphaAnimation);
        fadeAndSlideUpAnimation.addAnimation(translateAnimation);
        fadeAndSlideUpAnimation.addAnimation(scaleAnimation);
        fadeAndSlideUpAnimation.setDuration(1900);
        fadeAndSlideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clear the icon once it has flown away
                appIconImage.setImageBitmap(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return fadeAndSlideUpAnimation;
    }

    /**
     * Fades and shrinks a view about its centre over 1900 ms. It runs on the ring behind the icon
     * in both the activity and the floating window.
     */
    public final AnimationSet createFadeScaleAnimation() {
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        final AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(1900);
        return animationSet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_hibernated_apps);

        okImage = findViewById(IdRes.iv_ok);
        titleText = findViewById(IdRes.tv_title);
        sizeText = findViewById(IdRes.tv_size);
        tempHibernateAnimView = findViewById(IdRes.v_temp_hibernate_anim);
        titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        ArrayList<TitleBar.TitleButtonInfo> titleButtonInfos = new ArrayList<>();
        configure.setTitle(TitleBar.TitleMode.View, getString(StringResources.title_battery_saver));
        // During the temp flow, leaving relaunches this activity with the apps processed so far, so
        // the result page still shows a count. Otherwise it just finishes.
        configure.setBackButton((v -> {
            if (isTempHibernating) {
                this.finish();
                showDeleteCount(hibernatedIndex);
            } else {
                HibernateAppActivity.this.finish();
            }
        }));
        // No extra buttons on the title bar
        titleBar.buttons = titleButtonInfos;
        configure.apply();

        // Passes the interstitial placement name for this source to the base class and preloads
        // the result ad for the matching label. Both read the static flag set by the last starter.
        if (isBatterySaverSource) {
            onInterstitialFailed("I_BatterySaverTaskResult");
            AdManager.getInstance().preloadAd(this, batterySaverTaskResult.text);
        } else {//网络流量管理
            onInterstitialFailed("I_NetworkAnalysisTaskResult");
            AdManager.getInstance().preloadAd(this, networkAnalysisTaskResult.text);
        }


        // Only a fresh launch reads the extras, so a recreated instance does not post the timed
        // steps or call the presenter again.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            boolean shouldTempHibernate = intent.getBooleanExtra("should_temp_hibernate", false);
            boolean noNeedToHibernate = intent.getBooleanExtra("no_need_to_hibernate", false);

            if (shouldTempHibernate) {//显示列表之前先展示即将后台的流程清理数量 清理的时候先进行展示
                HashSet<CacheKey> autoStartApps = (HashSet<CacheKey>) JunkDataHolder.getInstance().getData("hibernate_app://selected_hibernate_apps");
                if (!CommonUtils.isEmptyCollection(autoStartApps)) {
                    isTempHibernating = true;
                    final Handler handler = new Handler();
                    titleBar.setVisibility(View.VISIBLE);
                    tempHibernateAnimView.setVisibility(View.VISIBLE);

                    TextView hibernatingCountText = findViewById(IdRes.tv_apps_count);
                    TextView text = findViewById(IdRes.tv_desc);
                    ImageView circleImage = findViewById(IdRes.iv_circle);
                    hibernatedCountText = findViewById(IdRes.tv_hibernated_count);
                    appIconImage = findViewById(IdRes.iv_app_icon);
                    selfCircleView = findViewById(IdRes.iv_self_circle);

                    text.setText(StringResources.desc_drain_apps);

                    // The animator repeats forever. Any earlier one is cancelled before it is
                    // replaced, and onDestroy cancels the current one.
                    if (circleAnimator != null) {
                        circleAnimator.cancel();
                    }
                    // Turns the ring one full 360° turn every 3000 ms at constant speed.
                    circleAnimator = ObjectAnimator.ofFloat(circleImage, View.ROTATION, 0f, 360f);
                    circleAnimator.setDuration(3000);
                    circleAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    circleAnimator.setInterpolator(new LinearInterpolator());
                    circleAnimator.start();

                    // The view pair reads as processed over total, starting at "0" and "/N".
                    hibernatingCountText.setText("/" + autoStartApps.size());
                    hibernatedCountText.setText("0");

                    // Copies the set into a list so each posted step can reach its app by index.
                    // The order is whatever the HashSet iterates.
                    final List<CacheKey> cacheKeys = new ArrayList<>(autoStartApps);

                    final int timeCount = 2000;

                    // Step i runs at 2000 + i·2000 ms, so three apps fire at 2000, 4000 and 6000
                    // ms. Each 1900 ms animation ends before the next step starts. The runnables
                    // outlive an early exit, so each one checks whether the activity is finishing
                    // or destroyed.
                    for (int i = 0; i < cacheKeys.size(); i++) {
                        final int index = i;
                        handler.postDelayed(() -> {
                            if (!isFinishing() && !isDestroyed()) {
                                CacheKey cacheKey = cacheKeys.get(index);
                                // Glide is tied to this activity, and the CacheKey itself is the
                                // model loaded into the icon view.
                                Glide.with(this).load(cacheKey).into(appIconImage);
                                hibernatedIndex = index + 1;
                                // In this flow, the per-app effect is to mark the package as
                                // recently used in RunningAppManager.
                                RunningAppManager.getInstance(this).markRecentlyUsed(cacheKey.getPackageName());

                                hibernatedCountText.setText(String.valueOf(index));

                                AnimationSet fadeAndSlideUpAnimation = createSlideFadeAnimation();
                                appIconImage.startAnimation(fadeAndSlideUpAnimation);

                                AnimationSet animationSet = createFadeScaleAnimation();
                                selfCircleView.startAnimation(animationSet);
                            }
                        }, timeCount + i * timeCount);
                    }


                    //展示停止了多少款应用
                    handler.postDelayed(() -> {
                        if (!isFinishing()) {
                            // For three apps this runs at 3·2000 + 2000 + 20 = 8020 ms, which is
                            // 2020 ms after the last step and past its 1900 ms animation. It
                            // finishes and relaunches with the full set size, not hibernatedIndex.
                            final int deleteCount = autoStartApps.size();
                            hibernatedCountText.setText(String.valueOf(deleteCount));
                            finish();
                            showDeleteCount(deleteCount);
                        }
                    }, autoStartApps.size() * timeCount + timeCount + 20);
                }

            } else if (noNeedToHibernate) {
                // Skips any animation and shows the result page in its "nothing to stop" form with
                // count 0.
                showHibernateResultPage(true, 0);
            } else {
                // The presenter receives the set. The view methods showTotal and
                // showHibernatingProgress below draw the progress it reports.
                HashSet<CacheKey> autoStartApps = (HashSet<CacheKey>) JunkDataHolder.getInstance().getData("hibernate_app://selected_hibernate_apps");
                if (!CommonUtils.isEmptyCollection(autoStartApps)) {
                    ((ScanResultView) getPresenter()).showFiles(autoStartApps);
                }

                Intent launchIntent = getIntent();
                if (launchIntent != null) {
                    // This covers an instance created by showDeleteCount rather than reused
                    // through onNewIntent. The default of -1 marks the extra as absent, while 0 is
                    // a valid count.
                    int hibernatedCount = launchIntent.getIntExtra("key_total_hibernated_size", -1);
                    if (hibernatedCount >= 0) {
                        showHibernateResultPage(false, hibernatedCount);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the endless ring rotation so it does not keep running after the views are gone.
        if (circleAnimator != null) {
            circleAnimator.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A running instance reused through SINGLE_TOP gets the count here. Only the new
            // intent is read, because getIntent still returns the first one.
            int hibernatedCount = intent.getIntExtra("key_total_hibernated_size", -1);
            if (hibernatedCount >= 0) {
                showHibernateResultPage(false, hibernatedCount);
            }
        }
    }

    /**
     * When isNoNeedToHibernate is false, the text holds hibernatedCount. Otherwise it is the
     * source's "none found" message and the size line is hidden. resultInfo pairs the source title
     * with that text for the result card. The tick then grows from 0 to 1 over 700 ms. 1500 ms
     * after that, isAnimating is cleared and the card is shown unless canShowResultPage returns
     * true.
     */
    public final void showHibernateResultPage(boolean isNoNeedToHibernate, int hibernatedCount) {
        LOG.debug("==> showHibernateResultPage");

        okImage.setVisibility(View.VISIBLE);
        String resultText;

        if (!isNoNeedToHibernate) {
            titleText.setText(getString(StringResources.desc_number_apps, hibernatedCount));
            titleText.setVisibility(View.VISIBLE);
            sizeText.setVisibility(View.VISIBLE);
            resultText = getString(StringResources.text_hibernate_apps, hibernatedCount);
            LOG.debug("taskResultText: " + resultText + ", count: " + hibernatedCount);
        } else {
            resultText = getString(isBatterySaverSource ? StringResources.desc_no_battery_draining_apps : StringResources.desc_no_network_consuming_apps);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(resultText);
            // INVISIBLE rather than GONE keeps the size line's space, so the layout does not
            // shift.
            sizeText.setVisibility(View.INVISIBLE);
        }
        if (isBatterySaverSource) {
            resultInfo = new TextPair(getString(StringResources.title_battery_saver), resultText);
        } else {
            resultInfo = new TextPair(getString(StringResources.title_network_analysis), resultText);
        }

        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0f, 1f);//设置动画
        scaleAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            okImage.setScaleX(value);
            okImage.setScaleY(value);
        });

        scaleAnimator.setDuration(700);
        scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                HibernateAppActivity.this.isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                Handler handler = new Handler();
                handler.postDelayed(() -> {

                    // Cleared before the finishing check, so back handling works again even if
                    // nothing else runs.
                    setAnimating(HibernateAppActivity.this, false);
                    if (isFinishing()) {
                        return;
                    }
                    // When this returns true, the card is left to onPostResume, which shows it
                    // once consumePendingAdShown returns true.
                    if (!canShowResultPage(HibernateAppActivity.this)) {
                        showResultCard();
                    }
                }, 1500);
            }
        });
        scaleAnimator.start();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        // Uses the same arguments as showResultCard, so both routes show the same card for the
        // current source.
        if (consumePendingAdShown()) {
            if (isBatterySaverSource) {
                showAdFragmentDelayed(6, IdRes.main, resultInfo, batterySaverTaskResult, okImage, 500);
            } else {
                showAdFragmentDelayed(7, IdRes.main, resultInfo, networkAnalysisTaskResult, okImage, 500);
            }
        }
    }

    /**
     * The type number, container, label and 500 ms delay depend only on isBatterySaverSource. The
     * card uses resultInfo, so showHibernateResultPage must have run first.
     */
    public void showResultCard() {
        if (isBatterySaverSource) {
            showAdFragmentDelayed(6, IdRes.main, resultInfo, batterySaverTaskResult, okImage, 500);
        } else {
            showAdFragmentDelayed(7, IdRes.main, resultInfo, networkAnalysisTaskResult, okImage, 500);
        }
    }

    /**
     * Returns the base class's tryShowInterstitialBeforeResult result unchanged.
     */
    public static boolean canShowResultPage(HibernateAppActivity activity) {
        if (activity.tryShowInterstitialBeforeResult()) {
            return true;
        }
        return false;
    }

    /**
     * Exists so the delayed lambda can clear the flag. It returns the value it stored.
     */
    public static boolean setAnimating(HibernateAppActivity activity, boolean isAnimating) {

        activity.isAnimating = isAnimating;
        return isAnimating;
    }

    @Override
    public void showDeleteCount(int deleteCount) {
        Intent intent = new Intent(this, HibernateAppActivity.class);
        intent.putExtra("no_need_to_hibernate", false);
        intent.putExtra("key_total_hibernated_size", deleteCount);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void showTotal(int total) {
        LOG.debug("==> showHibernatingStart");

        // The overlay is skipped when BatterySaverPrefs.isFloatingWindowHidden is true, the
        // setting toggled in HibernateDeveloperActivity. The static shown flag keeps a second call
        // from adding a second window.
        if (!BatterySaverPrefs.isFloatingWindowHidden(this)) {
            FloatingWindowManager manager = FloatingWindowManager.getInstance(this);
            boolean batterySaverSource = isBatterySaverSource;
            if (FloatingWindowManager.shown) {
                FloatingWindowManager.logger.debug("PopupWindow already shown");
            } else {
                FloatingWindowManager.logger.debug("==> showFloatWindow");
                manager.isBatterySaver = batterySaverSource;
                IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                // Lets the manager's closeDialogReceiver hear when system dialogs close, which the
                // platform broadcasts for example when the home key is pressed.
                manager.context.registerReceiver(manager.closeDialogReceiver, filter);

                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY, and older releases
                // use TYPE_SYSTEM_ALERT. Both need the overlay permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                // The overlay covers the whole screen but does not take key focus.
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                // Inflated with a null root because an overlay window has no parent view.
                manager.view = LayoutInflater.from(manager.context).inflate(LayoutRes.view_hibernate, null);
                TextView appsCountText = manager.view.findViewById(IdRes.tv_apps_count);
                TextView descText = manager.view.findViewById(IdRes.tv_desc);
                ImageView circleImage = manager.view.findViewById(IdRes.iv_circle);
                manager.textView = manager.view.findViewById(IdRes.tv_hibernated_count);
                manager.imageView = manager.view.findViewById(IdRes.iv_app_icon);
                manager.circleView = manager.view.findViewById(IdRes.iv_self_circle);
                TextView activityNameText = manager.view.findViewById(IdRes.tv_activity_name);
                ImageView backImage = manager.view.findViewById(IdRes.iv_back);

                activityNameText.setText(manager.isBatterySaver ? manager.context.getString(StringResources.title_battery_saver)
                        : manager.context.getString(StringResources.title_network_analysis));
                descText.setText(manager.isBatterySaver ? StringResources.desc_drain_apps : StringResources.desc_network_hibernate_msg);

                if (manager.animator != null) {
                    manager.animator.cancel();
                }
                manager.animator = ObjectAnimator.ofFloat(circleImage, View.ROTATION, 0f, 360f);
                manager.animator.setDuration(3000);
                manager.animator.setRepeatCount(ValueAnimator.INFINITE);
                manager.animator.setInterpolator(new LinearInterpolator());
                manager.animator.start();

                // Starts the overlay at "0" and "/total". showHibernatingProgress raises the
                // number.
                appsCountText.setText("/" + String.valueOf(total));
                manager.textView.setText(String.valueOf(0));
                backImage.setOnClickListener(new FloatingWindowClickListener(manager));
                // shown is set only after addView returns, so a failed add leaves the flag false.
                manager.windowManager.addView(manager.view, params);
                FloatingWindowManager.shown = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        LOG.debug("==> onBackPressed");

        // Back is ignored while the tick animation runs. Otherwise it closes the overlay if one is
        // shown before leaving the screen.
        if (isAnimating) {
            return;
        }
        FloatingWindowManager floatingWindowManager = FloatingWindowManager.getInstance(this);
        if (FloatingWindowManager.shown) {
            floatingWindowManager.dismiss();
        } else {
            // Leaving the temp flow early still reports the apps processed, as the title bar back
            // action does.
            if (isTempHibernating) {
                finish();
                showDeleteCount(hibernatedIndex);
            } else {
                finish();
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getLabel() {
        // Maps source_from to a label, and returns null when there is no intent, the extra is
        // empty or its value is unknown. Intents from startNoNeedToHibernate and showDeleteCount
        // carry no source_from, so an instance they create returns null.
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        String sourceFrom = intent.getStringExtra("source_from");
        if (TextUtils.isEmpty(sourceFrom)) {
            return null;
        }
        String label;
        switch (sourceFrom) {
            case "battery_saver":
                label = "battery_saver";
                break;
            case "network_analysis":
                label = "background_network_app_stop";
                break;
            default:
                label = null;
                break;
        }
        if (TextUtils.isEmpty(label)) {
            return null;
        }
        return label;
    }

    @Override
    public void showHibernatingProgress(CacheKey stopCacheKey) {
        LOG.debug("==> showHibernatingProgress");

        if (!BatterySaverPrefs.isFloatingWindowHidden(this)) {
            FloatingWindowManager manager = FloatingWindowManager.getInstance(this);
            if (FloatingWindowManager.shown && manager.view != null) {
                FloatingWindowManager.logger.debug("==> doStartAnimation");
                // dismissState is a static counter on the manager that this pre-increments, so the
                // first app shows 1 and the second shows 2.
                int hibernatedCount = ++FloatingWindowManager.dismissState;
                manager.textView.setText(String.valueOf(hibernatedCount));
                Glide.with(manager.context).load(stopCacheKey).into(manager.imageView);

                ImageView appIconView = manager.imageView;
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, -DensityUtils.dpToPx(manager.context, 190));
                ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.ABSOLUTE, -DensityUtils.dpToPx(manager.context, 190));
                AnimationSet fadeAndSlideUpAnimation = new AnimationSet(true);
                fadeAndSlideUpAnimation.addAnimation(alphaAnimation);
                fadeAndSlideUpAnimation.addAnimation(translateAnimation);
                fadeAndSlideUpAnimation.addAnimation(scaleAnimation);
                fadeAndSlideUpAnimation.setDuration(1900);
                // This is the same motion as createSlideFadeAnimation, but sized with the
                // manager's context. Its end is handled by FloatingWindowAnimationListener instead
                // of clearing the activity's icon.
                fadeAndSlideUpAnimation.setAnimationListener(new FloatingWindowAnimationListener(manager));
                appIconView.startAnimation(fadeAndSlideUpAnimation);

                View circleView = manager.circleView;
                AnimationSet animationSet = createFadeScaleAnimation();
                circleView.startAnimation(animationSet);
            }
        }
        // The battery source marks the package as recently used. The network source stores
        // elapsedRealtime, which counts milliseconds since boot including deep sleep, under the
        // package name in lastActiveTimes.
        if (isBatterySaverSource) {
            RunningAppManager.getInstance(this).markRecentlyUsed(stopCacheKey.getPackageName());
        } else {
            NetworkNameProvider provider = NetworkNameProvider.getInstance(this);
            String packageName = stopCacheKey.getPackageName();
            TrafficMonitor controller = provider.state;
            // Remember when the app was hibernated
            controller.lastActiveTimes.put(packageName, SystemClock.elapsedRealtime());
        }
    }
}
