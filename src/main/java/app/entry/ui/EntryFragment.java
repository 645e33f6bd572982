/*
 * Ties the entry tab to its presenter, EventBus and ad helpers. The bound EntryPresenter and
 * main-thread events deliver state to setters that write labels into the features grid, messages
 * and colours into the primary button, and items into the reward strip. The grid slots used are 1
 * for junk size, 2 for memory, 4 for battery and 8 for network speed. Colour sets pass through
 * applyColors, and while the first memory colour animation plays, the animationRunning flag makes
 * the other colour setters return early. Views are looked up in onCreateView, listeners and first
 * content come in onActivityCreated, the pulse, title bar and delayed card ad start in onStart and
 * stop in onStop, and rewards refresh on resume, on becoming visible and on remote config refresh.
 */
package app.entry.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.jalmetix.boost.common.taskresult.view.TaskResultView;
import com.jalmetix.boost.common.ui.view.ColorfulBgView;
import com.jalmetix.boost.mireria.ui.activity.ScanJunkActivity;
import com.jalmetix.boost.main.ui.presenter.EntryPresenter;
import com.jalmetix.boost.main.ui.view.FeaturesGridView;
import com.jalmetix.boost.main.ui.view.PrimaryButton;
import com.jalmetix.boost.welrivik.ui.view.WelriVikRewardView;
import com.jalmetix.boost.permissiongranter.ui.activity.AutoPermissionAuthorizeConfirmActivity;
import com.jalmetix.boost.permissiongranter.ui.activity.PermissionCenterActivity;
import com.jalmetix.boost.braviro.ui.activity.ScanMemoryActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.AppAnimations;
import app.ColorRes;
import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.applock.AppLockManager;
import app.lock.settings.AppLockSettings;
import app.charge.monitor.LanriLor;
import app.util.CommonUtils;
import app.util.UsageColorManager;
import app.util.callback.ResultCallbacks;
import app.ads.presenter.RewardAdPresenterFragment;
import app.main.event.StoragePermissionGrantedEvent;
import app.main.ui.animation.PrimaryButtonPulseRunnable;
import app.ui.view.WelriVikView;
import app.ui.view.ProgressView;
import app.welrivik.WelriVikController;
import app.welrivik.WelriVikPrefs;
import app.welrivik.RewardClient;
import app.welrivik.TaskRewardCallback;
import app.welrivik.business.task.TaskManager;
import app.reward.newcomer.NewcomerRewardStore;
import app.welrivik.event.MireRiaTaskCompletedEvent;
import app.welrivik.event.WelriVikRemoteConfigRefreshedEvent;
import app.welrivik.event.RegisterUserEvent;
import model.ConfigItem;
import model.EmptyModel;
import model.CachedItem;
import app.welrivik.service.AdSdk;
import app.obnemex.model.NetworkSpeedEvent;
import app.accessibility.PermissionItemFactory;
import app.boost.braviro.BraviRoManager;
import app.boost.core.braviro.data.MemoryStatus;
import app.boost.braviro.monitor.AppManager;
import app.core.Logger;
import app.ui.activity.BaseActivity;
import app.ads2.AdManager;
import ads.presenter.NativeAdPresenter;
import common.ui.mvp.annotation.PresenterBinding;
import app.ui.tab.mediator.TabMediator;
import app.util4.AppUtils;
import app.util4.DensityUtils;
import app.util4.TextFormats;
import app.startup.helper.RemoteConfigReader;
import okhttp3.Call;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Entry tab screen. It holds the primary boost or clean button, the features grid, the net-earn
 * rewards and several ad slots. The presenter pushes state into it through the WelriVikView
 * callbacks below.
 */
@PresenterBinding(EntryPresenter.class)
public class EntryFragment extends RewardAdPresenterFragment<ProgressView> implements WelriVikView {
    public static final Logger LOG = Logger.create(EntryFragment.class.getSimpleName());
    public ScrollView scrollView;
    public TextView authorizeAlertText;
    public PrimaryButton primaryButton;
    public TextView boostStatusText;
    public ColorfulBgView colorfulBgView;
    public WelriVikRewardView welriVikRewardView;
    public View loadingContainer;
    /**
     * Reward task chosen by the last reward-item click; onAdRewarded confirms its resourceId and
     * toasts its count, and onDestroyView clears it.
     */
    public ConfigItem adConfig;
    /**
     * Pending reward confirmation call, kept so onDestroyView can cancel it before its callback
     * touches views that are gone.
     */
    public Call adLoadTask;
    /**
     * Lets refreshWelriVikReward ask the presenter for rewards only once per view lifetime;
     * onDestroyView resets it to false.
     */
    public boolean newcomerRewardRequested;
    public FeaturesGridView featuresGridView;
    public TaskResultView taskResultView;
    public ObjectAnimator pulseAnimator;
    public NativeAdPresenter floatIconAdPresenter;

    public TitleBar titleBar;

    // float icon ads container
    public ViewGroup floatIconAdContainer;

    /**
     * Middle colour of the latest colour set, starting as colorPrimary in onCreateView; the
     * network speed label is drawn in it.
     */
    public int primaryColor;

    /**
     * Static and volatile, so the last reported speeds outlive this instance and are seen across
     * threads; each attached NetworkSpeedEvent overwrites them even when the label redraw is
     * throttled.
     */
    public static volatile long uploadSpeed = 0;
    public static volatile long downloadSpeed = 0;

    // time when network speed updated last time
    public long lastNetworkUpdateTime = 0;
    /**
     * True until the first setRewardItem call; only that call may play the memory colour
     * animation.
     */
    public boolean firstColorUpdate = true;
    /**
     * Raised and cleared by ShowingAnimListener; while true, setListener and setRewardItem return
     * without touching colours.
     */
    public boolean animationRunning = false;

    /**
     * Supplies the tab bar with two vector drawables for this tab, one for the selected and one
     * for the unselected state.
     */
    public static TabMediator.TabIconDescriptor newIconProvider() {
        return new TabMediator.TabIconDescriptor() {
            @Override
            public int getUnselectedIcon() {
                return DrawableRes.ic_vector_entry;
            }

            @Override
            public int getSelectedIcon() {
                return DrawableRes.ic_vector_entry_h;
            }
        };
    }

    @Override
    public void showTitle(String title) {
        primaryButton.setPrimaryTitle(title);
    }

    /**
     * Before the fragment is attached getContext is null and the hint is ignored; becoming visible
     * re-evaluates the reward strip.
     */
    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        super.setUserVisibleHint(isUserVisible);
        if (getContext() == null) {
            return;
        }
        if (isUserVisible) {
            refreshWelriVikReward();
        }
    }

    @Override
    public void showItem(int position, String label, int color) {
        featuresGridView.setLabel(position, label, color);
    }

    /**
     * The button colour is set first, from the mode colour in clean mode or from current memory
     * info otherwise. The junk message then follows the state: 0 gives too much junk, 1 gives
     * tap-to-clean when a junk scan is due and cleaned otherwise, 2 gives the formatted amount.
     * Any other state keeps the old message.
     */
    @Override
    public void showAmount(int state, long amount) {
        UsageColorManager colorManager = UsageColorManager.getInstance(getContext());
        primaryButton.setPrimaryColor(RemoteConfigReader.shouldShowCleanInEntry()
                ? colorManager.getColorByMode().middle
                : colorManager.getColorForState(BraviRoManager.getInstance(colorManager.appContext).getMemoryInfo()).middle);
        switch (state) {
            case 0: {
                primaryButton.setJunkInfoMsg(getString(StringResources.text_too_much_junk_clean));
                break;
            }
            case 1: {
                Context context = getContext();
                // Only this case needs a Context, for shouldScanJunk, so a detached fragment
                // leaves the message unchanged.
                if (context != null) {
                    boolean baseMark = ScanJunkActivity.shouldScanJunk(context);
                    primaryButton.setJunkInfoMsg(getString(baseMark ? StringResources.text_tap_to_clean : StringResources.junk_cleaned));
                }
                break;
            }
            case 2: {
                primaryButton.setJunkInfoMsg(getString(StringResources.text_junk_scanned, TextFormats.formatFileSize(amount)));
                break;
            }
        }
    }

    /**
     * Acts only while the fragment is resumed; it then repeats the delayed card ad load from
     * onStart and repopulates the task result slots with the two entry tab ad units.
     */
    @Override
    public void onTabSelected() {
        boolean mHasTaskError = isResumed();
        if (mHasTaskError) {
            // load ad 500 ms later
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                // The runnable fires 500 ms later, when the activity may be finishing or paused,
                // so both are checked; the cast assumes the host is a BaseActivity.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (((BaseActivity)getActivity()).isPaused()) {
                    return;
                }

                if (shouldShowCardAd()) {
                    loadNativeAd("NB_EntryTabCard", (ViewGroup) findViewById(IdRes.cv_ad_container));
                } else {
                    LOG.info("No need to show card ads");
                }
            }, 500L);

            // populate task result
            taskResultView.populate(4, new String[]{"NB_EntryTabMiddle", "NB_EntryTabBottom"});
        }
    }

    /**
     * Runs after onCreateView, so every view field is set here; the button and the status text
     * share one click handler, and the presenter's showContent fills in the first content.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // main button
        primaryButton.setPrimaryButtonListener(this::onPrimaryButtonClick);
        boostStatusText.setOnClickListener(v -> onPrimaryButtonClick());

        floatIconAdContainer = findViewById(IdRes.ll_float_icon_ad_container);

        // Features
        featuresGridView.setFeaturesGridViewListener(new FeaturesGridListener(this));

        // 更新页面基本显示的信息
        getPresenter().showContent();
        // populate task result
        taskResultView.populate(4, new String[]{"NB_EntryTabMiddle", "NB_EntryTabBottom"});
    }

    /**
     * Runs when the rewarded ad pays out. adHelper is released first, then the server is asked to
     * confirm adConfig.resourceId, provided a reward item was chosen and the fragment is attached.
     */
    @Override
    public void onAdRewarded() {
        adHelper.onDestroy();
        // 领取奖励
        if (welriVikRewardView == null || adConfig == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        adLoadTask = RewardClient.getInstance().requestConfirmReward(context, adConfig.resourceId, true, new ResultCallbacks.Callback() {
            @Override
            public void onSuccess(Object result) {
                EmptyModel emptyModel = (EmptyModel) result;
                // The coin toast with adConfig.count appears only when markReceived returns true;
                // the loading container is hidden on success and on error alike.
                boolean markReceived = welriVikRewardView.markReceived(adConfig.resourceId);
                if (markReceived) {
                    CommonUtils.showEarnGoldToast(context, adConfig.count);
                }
                // hide previous loading state
                if (loadingContainer != null) {
                    loadingContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String message) {
                if (loadingContainer != null) {
                    loadingContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The remote clean-in-entry flag picks the target: ScanJunkActivity with a junk_clean event
     * when set, ScanMemoryActivity with a memory_boost event otherwise. The same flag also drives
     * shouldShowCardAd and the button colour.
     */
    public final void onPrimaryButtonClick() {
        // 跳转Junk Clean or Boost
        Intent intent = null;
        if (RemoteConfigReader.shouldShowCleanInEntry()) {
            intent = new Intent(getContext(), ScanJunkActivity.class);
            startActivity(intent);
            CommonUtils.reportEvent("junk_clean", "EntryPrimaryButton");
        } else {
            intent = new Intent(getContext(), ScanMemoryActivity.class);
            startActivity(intent);
            CommonUtils.reportEvent("memory_boost", "EntryPrimaryButton");
        }
    }

    /**
     * Spreads one colour set over the screen: start for the title bar and status bar, start to end
     * for the background gradient, and middle for the grid, the button circle and primaryColor.
     * Called directly and on every frame of the colour animation.
     */
    public final void applyColors(UsageColorManager.ColorSet colors) {
        LOG.info("doShowIndexColors");
        titleBar.setTitleBackgroundColor(colors.start);
        colorfulBgView.setColors(colors.start, colors.end);
        int middle = colors.middle;
        featuresGridView.setColors(middle);
        primaryButton.setCircleColor(middle);
        int statusColor = colors.start;
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().setStatusBarColor(statusColor);
        }
        primaryColor = colors.middle;
        ColorStateList colorStateList = ColorStateList.valueOf(primaryColor);
        // update primary color in the network speed feature
        View speedNetToolView = featuresGridView.toolViews.get(8);
        // toolViews.get(8) is the network speed tool; its label background takes the new primary
        // colour, and its tag is cast to FeatureTag without a check.
        if (speedNetToolView != null) {
            FeaturesGridView.FeatureTag featureTag = (FeaturesGridView.FeatureTag)speedNetToolView.getTag();
            featureTag.label.setBackgroundTintList(colorStateList);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus throws when the same subscriber registers twice, so registration is checked
        // first; onDestroy holds the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireNonNull makes this throw if the fragment has no context when its view is created.
        primaryColor = ContextCompat.getColor(Objects.requireNonNull(getContext()), ColorRes.colorPrimary);

        View rootView = inflater.inflate(LayoutRes.fragment_entry, container, false);

        authorizeAlertText = rootView.findViewById(IdRes.tv_authorize_alert);

        scrollView = rootView.findViewById(IdRes.v_scroll);
        // View.setOnScrollChangeListener exists only from API 23, so on older devices the alert
        // keeps whatever visibility onStart gave it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The alert shows only while scrolled to the top, the remote fix-permission
                    // flag is on and a permission guide is still needed; scrolling down hides it.
                    if(scrollY <= 0 && RemoteConfigReader.shouldShowFixPermission() && PermissionItemFactory.needsPermissionGuide(getActivity()))
                        authorizeAlertText.setVisibility(View.VISIBLE);
                    else
                        authorizeAlertText.setVisibility(View.GONE);
                }
            });
        }

        colorfulBgView = rootView.findViewById(IdRes.bg_colorful);

        titleBar = rootView.findViewById(IdRes.title_bar);

        primaryButton = rootView.findViewById(IdRes.primary_button);
        boostStatusText = rootView.findViewById(IdRes.tv_boost_status_when_ads_shows);
        welriVikRewardView = rootView.findViewById(IdRes.nerv_reward);
        loadingContainer = rootView.findViewById(IdRes.fl_loading_container);

        featuresGridView = rootView.findViewById(IdRes.fgv_features);
        taskResultView = rootView.findViewById(IdRes.task_result);

        // A reward item sets the task whose reward onAdRewarded confirms, then starts the ad.
        welriVikRewardView.setOnItemClickListener(item -> {
            adConfig = WelriVikRewardView.RewardItem.dataOf(item);
            showAdLoadFailed("entry_reward");
        });

        // The coin amount beside the button bobs up and down between onStart and onStop.
        pulseAnimator = ObjectAnimator.ofFloat(primaryButton.goldCoinView, View.TRANSLATION_Y, 0f, -DensityUtils.dpToPx(getContext(), 4.0F));
        // Rises from 0 to -4 dp over 600 ms and then reverses, repeating until onStop cancels it.
        pulseAnimator.setDuration(600L);
        pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        return rootView;
    }

    /**
     * Unregisters from EventBus and, if one exists, destroys the float icon ad presenter before
     * the fragment goes away.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        if (floatIconAdPresenter != null) {
            floatIconAdPresenter.destroy(getActivity());
        }

        super.onDestroy();
    }

    /**
     * Clears view-bound state: the chosen reward task, the once-per-view request flag and any
     * running confirm call, so a rebuilt view starts fresh and no callback writes to the old one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adConfig = null;
        newcomerRewardRequested = false;
        if (adLoadTask != null) {
            if (!adLoadTask.isCanceled()) {
                adLoadTask.cancel();
            }
            adLoadTask = null;
        }
    }

    /**
     * Hides the label of the tool at the given grid position; nothing happens if no view sits
     * there.
     */
    @Override
    public void showCount(int position) {
        View toolView = featuresGridView.toolViews.get(position);
        if (toolView != null) {
            FeaturesGridView.FeatureTag featureTag = (FeaturesGridView.FeatureTag)toolView.getTag();
            featureTag.label.setVisibility(View.GONE);
        }
    }

    /**
     * In clean mode a card ad is wanted when no junk scan is due; otherwise when AppManager
     * reports its scan as not finished.
     */
    public final boolean shouldShowCardAd() {
        if (RemoteConfigReader.shouldShowCleanInEntry()) {
            return  !ScanJunkActivity.shouldScanJunk(getActivity());
        } else {
            AppManager appManager =  AppManager.getInstance(getActivity());
            return !appManager.isScanFinished();
        }
    }

    /**
     * Shows or hides the reward strip. When shown, it consumes any stored newcomer reward,
     * refreshes the coin figure and asks the presenter for the reward list once per view. Offline
     * it only hides the strip, and with no activity it does nothing. The view fields are
     * null-checked because events and visibility changes can arrive while they are unset.
     */
    public final void refreshWelriVikReward() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        boolean isConnected = CommonUtils.isNetworkConnected(activity);
        if (!isConnected) {
            if (welriVikRewardView != null) {
                welriVikRewardView.setVisibility(View.GONE);
            }
            return;
        }

        // Shows the net-earn hint when the reward feature is enabled remotely and the permission
        // alert otherwise.
        if (authorizeAlertText != null) {
            authorizeAlertText.setText(RemoteConfigReader.shouldShowWelriVik()? StringResources.entry_net_earn_hint : StringResources.permission_authorize_alert);
        }
        if (RemoteConfigReader.shouldShowWelriVik()) {
            // 消费Newcomer任务
            WelriVikController welriVikController = WelriVikController.InstanceHolder.INSTANCE;
            welriVikController.logger.info("consumeNewcomerTaskIfNeeded");
            // While a permission guide is still needed the newcomer reward is left untouched, so a
            // later refresh retries it.
            if (PermissionItemFactory.needsPermissionGuide(activity)) {
                welriVikController.logger.info("No permission to process");
            } else {
                CachedItem rewardInfo = AdSdk.Services.INSTANCE.newcomerRewardStore.loadNewcomerReward(activity);
                // A stored reward whose enabled flag is false has not been consumed yet. It is
                // recorded at its level, confirmed through its url and then marked enabled, so
                // later refreshes skip it.
                if (rewardInfo != null && !rewardInfo.enabled) {
                    TaskManager.InstanceHolder.INSTANCE.taskRecorder.record(activity, rewardInfo.level);
                    RewardClient.getInstance().requestConfirmReward(activity, rewardInfo.url, false, new TaskRewardCallback(welriVikController, activity, rewardInfo));
                    // mark the newcomer reward as consumed and save it
                    NewcomerRewardStore rewardStore = AdSdk.Services.INSTANCE.newcomerRewardStore;
                    CachedItem storedInfo = rewardStore.loadNewcomerReward(activity);
                    if (storedInfo != null) {
                        // The mark and a formatted timestamp are serialized back under
                        // local_newcomer_reward_info in the same pass as the request, not in its
                        // callback.
                        storedInfo.enabled = true;
                        storedInfo.updatedAt = CommonUtils.formatDate(System.currentTimeMillis());
                        String serialized = rewardStore.newcomerRewardToJson(storedInfo);
                        String value = serialized == null ? "" : serialized;
                        WelriVikPrefs.prefs.setString(activity, "local_newcomer_reward_info", value);
                    }
                }
            }

            if (primaryButton != null) {
                primaryButton.updateGoldCoin();
            }

            if (welriVikRewardView != null) {
                welriVikRewardView.setVisibility(View.VISIBLE);
            }
            // request reward list
            if (!newcomerRewardRequested) {
                getPresenter().showError();
                // Raised right after the request so later resumes and events skip it until
                // onDestroyView resets it.
                newcomerRewardRequested = true;
            }
        } else {
            if (welriVikRewardView != null) {
                welriVikRewardView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies a presenter colour set unless the memory colour animation is playing, so the two do
     * not fight over the colours.
     */
    @Override
    public void setListener(UsageColorManager.ColorSet colorSet) {
        if (animationRunning) {
            return;
        }
        applyColors(colorSet);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (taskResultView != null) {
            taskResultView.onPause();
        }
    }

    /**
     * Writes the used memory percent into grid slot 2, so 73 becomes 73%, coloured by the memory
     * state.
     */
    @Override
    public void showReward(MemoryStatus memoryStatus) {
        featuresGridView.setLabel(2, memoryStatus.getUsedPercent() + "%",
                UsageColorManager.getInstance(getContext()).getColorForState(memoryStatus).middle);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (taskResultView != null) {
            taskResultView.onResume();
        }

        refreshWelriVikReward();
    }

    /**
     * Writes the battery percent into grid slot 4, coloured by LanriLor for that level.
     */
    @Override
    public void showProgress(int progress) {
        featuresGridView.setLabel(4, progress + "%", LanriLor.getBatteryColor(progress));
    }

    /**
     * Starts the button pulse and the coin bob, schedules the card ad and rebuilds the title bar
     * buttons on every start, since permission and app lock state can change while stopped.
     */
    @Override
    public void onStart() {
        super.onStart();

        ViewGroup rlAdContainerWrapper = findViewById(IdRes.rl_ad_container_wrapper);
        // A missing ad wrapper counts as hidden, so the pulse runs unless the wrapper is present
        // and visible.
        boolean containerVisible = rlAdContainerWrapper != null && rlAdContainerWrapper.getVisibility() == View.VISIBLE;
        if (!containerVisible) {
            primaryButton.post(new PrimaryButtonPulseRunnable(primaryButton));
        }
        pulseAnimator.start();

        // load ad 500 ms later
        Handler handler = new Handler();
        // The same guarded delayed load as in onTabSelected, since the activity may be finishing
        // or paused when it fires.
        handler.postDelayed(() -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (((BaseActivity)getActivity()).isPaused()) {
                return;
            }

            if (shouldShowCardAd()) {
                loadNativeAd("NB_EntryTabCard", (ViewGroup) findViewById(IdRes.cv_ad_container));
            } else {
                LOG.info("No need to show card ads");
            }
        }, 500L);

        // title bar
        List<TitleBar.TitleButtonInfo> info = new ArrayList<>();
        // When true, the permission button comes first and wobbles every 3000 ms, the alert text
        // shows, and the app lock button does not wobble, so at most one title button animates.
        boolean permissionWarning = RemoteConfigReader.shouldShowFixPermission() && PermissionItemFactory.needsPermissionGuide(getActivity());
        if (permissionWarning) {
            TitleBar.TitleButtonInfo buttonInfo = new TitleBar.TitleButtonInfo();
            buttonInfo.iconInfo = new TitleBar.IconInfo(DrawableRes.ic_vector_permission_warning);
            buttonInfo.textInfo = new TitleBar.TitleTextInfo(StringResources.permission_center_title);
            buttonInfo.enabled = false;
            // Opens the auto-authorize confirm screen when that feature is enabled, otherwise the
            // permission center.
            buttonInfo.clickListener = (view, button, index) -> {
                if (AutoPermissionAuthorizeConfirmActivity.isAutoAuthorizeEnabled(getActivity())) {
                    AutoPermissionAuthorizeConfirmActivity.launch((BaseActivity) getActivity(), false, true);
                } else {
                    PermissionCenterActivity.start(getActivity(), true, false);
                }
            };
            buttonInfo.animation = new TitleBar.AnimationInfo(AppAnimations.wobble, 3000L);
            info.add(buttonInfo);
            authorizeAlertText.setVisibility(View.VISIBLE);
        } else {
            authorizeAlertText.setVisibility(View.GONE);
        }
        // app lock
        TitleBar.TitleButtonInfo buttonInfo = new TitleBar.TitleButtonInfo(
            new TitleBar.IconInfo(DrawableRes.ic_vector_lock),
            new TitleBar.TitleTextInfo(StringResources.title_app_lock),
            (view, button, index) -> {
                AppLockManager.getInstance(getContext()).openAppLock(getActivity());
                CommonUtils.reportEvent("app_lock", "TitleBar");
            }
        );
        if (!AppLockSettings.isLockEnabled(getActivity()) && !permissionWarning) {
            buttonInfo.animation = new TitleBar.AnimationInfo(AppAnimations.wobble, 3000L);
        }
        info.add(buttonInfo);
        TitleBar.Configurer titleBarConfigurer = titleBar.getConfigure();
        titleBar.buttons = info;
        // View mode shows at most two buttons, which is all that info can hold here.
        titleBarConfigurer.setMaxButtonCount(TitleBar.TitleMode.View, 2);
        titleBarConfigurer.apply();

        // set float icon ads container margins
        int count = Math.min(info.size(), 2);
        // Leaves room for the title buttons at 44 dp each plus 10 dp, so one button gives a 54 dp
        // right margin and two give 98 dp.
        int marginRight = count * 44 + 10;
        AppUtils.setMargins2(floatIconAdContainer, 0, 0, DensityUtils.dpToPx(getActivity(), marginRight), 0);

        if (floatIconAdPresenter == null) {
            AdManager adManager = AdManager.getInstance();
            adManager.createNativeBannerAd(getActivity(), "NB_MainPageFloatIcon");
            floatIconAdPresenter = null;
            LOG.warn("Create AdPresenter is null, NB_MainPageFloatIcon");
        }
    }

    /**
     * Updates the button from memory status and returns at once while the animation runs. On the
     * first call with the remote reflect-colour flag, usage of 60% or less is applied directly.
     * Above 60, the percentage counts up from 0 while the colours blend from the 60% set to the
     * real set over 2000 ms. Later calls, or calls with the flag off, set health state, percentage
     * and colour directly.
     */
    @Override
    public void setRewardItem(MemoryStatus memoryStatus) {
        if (animationRunning) {
            return;
        }
        if (firstColorUpdate && RemoteConfigReader.isShudReflectColorWithMem()) {
            firstColorUpdate = false;
            UsageColorManager.ColorSet colorSet = UsageColorManager.getInstance(getContext()).getColorForState(memoryStatus);
            if (memoryStatus.getUsedPercent() <= 60) {
                primaryButton.setMemoryUsagePercentage(memoryStatus.getUsedPercent());
                primaryButton.setPrimaryColor(colorSet.middle);
                applyColors(colorSet);
            } else {
                UsageColorManager.ColorSet sixtyColorSet = UsageColorManager.getInstance(getContext()).getColorForValue(60);
                // For example, at 85% the figure climbs from 0 to 85 while the colours move
                // linearly from the 60% set to the 85% set.
                ValueAnimator colorAnimation = ValueAnimator.ofInt(0, memoryStatus.getUsedPercent());
                colorAnimation.setInterpolator(new LinearInterpolator());
                colorAnimation.addUpdateListener(animation -> {
                    int progress = (int)animation.getAnimatedValue();
                    primaryButton.setMemoryUsagePercentage(progress);
                });
                ValueAnimator bgAnimator = ValueAnimator.ofObject(new UsageColorManager.ColorSetEvaluator(), sixtyColorSet, colorSet);
                bgAnimator.setInterpolator(new LinearInterpolator());
                bgAnimator.addUpdateListener(animation -> {
                    UsageColorManager.ColorSet colors = (UsageColorManager.ColorSet)animation.getAnimatedValue();
                    applyColors(colors);
                    primaryButton.setPrimaryColor(colors.middle);
                });
                AnimatorSet set = new AnimatorSet();
                set.playTogether(colorAnimation, bgAnimator);
                set.setDuration(2000L);
                // The listener raises animationRunning at the start and clears it at the end,
                // which blocks setListener and later calls here.
                set.addListener(new ShowingAnimListener(this));
                set.start();
            }
        } else {
            // Cleared here too, so a call with the flag off also uses up the one chance to
            // animate.
            firstColorUpdate = false;
            primaryButton.setIsInHealthPeriod(memoryStatus.loaded);
            primaryButton.setMemoryUsagePercentage(memoryStatus.getUsedPercent());
            primaryButton.setPrimaryColor(UsageColorManager.getInstance(getContext()).getColorForState(memoryStatus).middle);
        }

        if (boostStatusText != null) {
            // The status text is only changed in boost mode; in clean mode it keeps its text.
            if (!RemoteConfigReader.shouldShowCleanInEntry()) {
                boostStatusText.setText(memoryStatus != null && memoryStatus.loaded ? StringResources.phone_optimized : StringResources.tap_to_boost);
            }
        }
    }

    /**
     * Animations stop before super.onStop and onStart restarts them, so nothing runs on a hidden
     * screen.
     */
    @Override
    public void onStop() {
        primaryButton.resetAnimations();
        pulseAnimator.cancel();
        super.onStop();
    }

    /**
     * A completed task can change the coin balance, so the button's coin figure is refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMireRiaTaskCompletedEvent(MireRiaTaskCompletedEvent event) {
        // 将领取的数量也一并更新
        if (primaryButton != null) {
            primaryButton.updateGoldCoin();
        }
    }

    /**
     * A remote config refresh can switch the reward feature on or off, so the strip is
     * re-evaluated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelriVikRemoteConfigRefreshedEvent(WelriVikRemoteConfigRefreshedEvent event) {
        refreshWelriVikReward();
    }

    /**
     * 网络状态更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateUpdate(NetworkSpeedEvent event) {
        // Events arriving while detached are dropped, speed values included.
        if (getContext() == null) {
            return;
        }

        uploadSpeed = event.txBytes;
        downloadSpeed = event.rxBytes;
        // don't update too frequently
        long toolbarUpdateInterval = RemoteConfigReader.getToolbarUpdateInterval();
        // Throttling needs both a previous update and a positive remote interval. With a 5000 ms
        // interval, a last update at 10000 and now at 12000, the 2000 ms gap is below 5000 and the
        // label is not redrawn.
        if (lastNetworkUpdateTime > 0 && toolbarUpdateInterval > 0) {
            long curTime = SystemClock.elapsedRealtime();
            long interval = curTime - lastNetworkUpdateTime;
            if (interval > 0 && interval < toolbarUpdateInterval) {
                return;
            }
        }
        lastNetworkUpdateTime = SystemClock.elapsedRealtime();
        // Follows the larger direction: upload 2048 against download 1024 gives an up arrow with
        // 2048 formatted and /S appended, while a tie gives the down arrow and the download
        // figure.
        String result = uploadSpeed > downloadSpeed
                ? "\u2191"
                : "\u2193";
        long netSpeed = uploadSpeed > downloadSpeed
                ? uploadSpeed
                : downloadSpeed;
        result += TextFormats.formatFileSize(netSpeed) + "/S";
        // Drawn in primaryColor, the same colour applyColors puts on this tool's label background.
        featuresGridView.setLabel(8, result, primaryColor);
    }

    /**
     * 账号注册成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterUser(RegisterUserEvent event) {
        // After registration the presenter's showError runs again, the same call
        // refreshWelriVikReward makes once per view.
        getPresenter().showError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoragePermissionGranted(StoragePermissionGrantedEvent event) {
        // Once storage permission is granted, the presenter's showContent runs again, as it does
        // in onActivityCreated.
        getPresenter().showContent();
    }

    /**
     * Binds reward items to the strip's fixed item views and sets each bound view floating. An
     * empty list or a strip with no item views does nothing. Null items and items without data are
     * skipped, items past the last item view are dropped, and item views beyond the count of bound
     * items are hidden.
     */
    @Override
    public void showRewardList(List<WelriVikRewardView.RewardItem> items) {
        if (welriVikRewardView == null) {
            return;
        }

        if (items.isEmpty() || welriVikRewardView.itemViews == null || welriVikRewardView.itemViews.isEmpty()) {
            return;
        }
        welriVikRewardView.items = items;
        Random random = new Random();
        // Each float moves from up to margin-1 px above rest to up to margin-1 px below, with
        // margin being 10 dp in pixels, taking 1000 to 1199 ms per leg.
        int margin = DensityUtils.dpToPx(welriVikRewardView.getContext(), 10.0F);
        ObjectAnimator animator;
        int showedItemCount = 0;
        for (int i = 0, size = welriVikRewardView.items.size(); i < size; i++) {
            WelriVikRewardView.RewardItem item = welriVikRewardView.items.get(i);
            // NPE
            if (item == null || item.data == null) {
                continue;
            }
            if (i >= welriVikRewardView.itemViews.size()) {
                break;
            }
            View v = welriVikRewardView.bindItem(i, item);
            // NPE
            if (v == null) {
                continue;
            }
            animator = ObjectAnimator.ofFloat(v, "translationY", -random.nextInt(margin), random.nextInt(margin))
                    .setDuration(1000 + random.nextInt(200));
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.REVERSE);
            welriVikRewardView.animators.add(animator);
            animator.start();
            showedItemCount++;
        }

        // For example, with three item views and two bound items, the view at index 2 is hidden.
        if (showedItemCount < welriVikRewardView.itemViews.size()) {
            for (int i = showedItemCount, size = welriVikRewardView.itemViews.size(); i < size; i++) {
                View itemView = welriVikRewardView.itemViews.get(i);
                if (itemView != null) {
                    itemView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only state 2 with a positive size puts text in grid slot 1, the formatted size; states 0 and
     * 1, and a size of 0, clear it. All of them use the mode colour, and other states leave the
     * label as it is.
     */
    @Override
    public void showTimer(int state, long size) {
        switch (state) {
            case 0:
                featuresGridView.setLabel(1, "", UsageColorManager.getInstance(getContext()).getColorByMode().middle);
                break;
            case 1:
                featuresGridView.setLabel(1, "", UsageColorManager.getInstance(getContext()).getColorByMode().middle);
                break;
            case 2:
                if (size > 0) {
                    featuresGridView.setLabel(1, TextFormats.formatFileSize(size), UsageColorManager.getInstance(getContext()).getColorByMode().middle);
                } else {
                    featuresGridView.setLabel(1, "", UsageColorManager.getInstance(getContext()).getColorByMode().middle);
                }
                break;
        }
    }


    /**
     * The rewarded ad unit this fragment gives its base class to load.
     */
    @Override
    public String getAdUnitId() {
        return "R_Gold";
    }
}
