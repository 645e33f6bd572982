/*
 * Plays the junk cleaning animation and then shows the result screen. It is launched by
 * startWithJunk, which parks the selected JunkSizeIndex in JunkDataHolder and passes its total
 * size, or by startWithoutClean, which jumps straight to the result. On a fresh creation the bound
 * presenter gets the stored index, and its callbacks drive the sequence. onCleanFinish animates a
 * factor from 1 to 0.2 and the colors from red to orange for two seconds. showCleanedSize marks
 * cleaning done and, if mShowResultPending is set, runs animateSizeCountdown, which goes from 0.2
 * to 0 and orange to blue and then calls showCleanResult. That method hides the cleaning views,
 * pops a check mark and then shows an interstitial or a result fragment.
 */
package com.jalmetix.boost.mireria.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.jalmetix.boost.common.ui.view.ColorfulBgView;
import com.jalmetix.boost.mireria.ui.presenter.CleanJunkPresenter;
import com.jalmetix.boost.mireria.ui.view.JunkCleaningView;

import app.ColorRes;
import app.ads2.AdManager;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util.UsageColorManager;
import app.taskresult.model.Label;
import app.taskresult.model.TextPair;
import app.util.datetime.TimeUtils;
import app.ui.activity.BaseTaskResultActivity;
import app.mireria.model.JunkSizeIndex;
import app.mireria.ui.contract.CleanResultView;
import app.mireria.ui.contract.JunkSizeView;
import app.mireria.ui.listener.CleanAnimationEndListener;
import app.mireria.ui.listener.CleanAnimationUpdater;
import app.mireria.ui.listener.CleanProgressListener;
import app.mireria.ui.widget.SpinnerView;
import app.mireria.ui.widget.ScanAnimationStarter;
import app.reminder.ReminderNotifier;
import app.startup.helper.RemoteConfigReader;
import app.core.Logger;
import app.tracking.AnalyticsTracker;
import common.ui.mvp.annotation.PresenterBinding;
import app.util4.AppUtils;
import app.util4.JunkDataHolder;
import app.util4.TextFormats;

/**
 * The activity is both the result view and the JunkSizeView that reports back through
 * showCleanedSize and onCleanFinish.
 */
@PresenterBinding(CleanJunkPresenter.class)
public class CleanJunkActivity extends BaseTaskResultActivity<CleanResultView> implements JunkSizeView {

    public ColorfulBgView mColorfulBgView;
    public JunkCleaningView mJunkCleaningView;
    public TextView mTvCleanedSize;
    public TextView mTvCleanedUnit;
    public TextView mTvTitle;

    /**
     * Read from the intent with a default of 0; both the countdown text and the result message are
     * computed from it.
     */
    public long mJunkSize;

    public ImageView mIvOk;

    /**
     * Both sets are kept so a restart or onDestroy can cancel them; listeners are removed first
     * because cancel also fires onAnimationEnd, which would otherwise move on to the result.
     */
    public AnimatorSet mCleanAnimatorSet;
    public AnimatorSet mResultAnimatorSet;

    public TextPair mMireRiaResult;
    public Label mTaskResult = new Label("NB_MireRiaTaskResult");

    /**
     * Set only by showCleanedSize.
     */
    public boolean mCleanFinished = false;
    /**
     * When true at showCleanedSize, the countdown starts from there.
     */
    public boolean mShowResultPending = false;
    /**
     * True from the start of the check-mark scale until 500 ms after it ends; onBackPressed is
     * ignored meanwhile.
     */
    public boolean animating = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!RemoteConfigReader.isShowLockScreenAfterUserPresent()) {
            AppUtils.setShowOnLockScreen(this);
        }

        setContentView(LayoutRes.activity_clean_junk);
        mColorfulBgView = findViewById(IdRes.bg_colorful);
        UsageColorManager.ColorSet colorSet = UsageColorManager.getInstance(this).redScheme;
        setStatusBarColor(colorSet.middle);
        // The screen starts in the middle red color, the first stop of the red, orange, blue
        // progression.
        mColorfulBgView.setColors(colorSet.middle, colorSet.middle);

        mJunkCleaningView = findViewById(IdRes.junk_cleaning);

        mTvCleanedSize = findViewById(IdRes.tv_size);
        mTvCleanedUnit = findViewById(IdRes.tv_size_unit);
        mTvTitle = findViewById(IdRes.tv_title);

        // startWithoutClean sets no size, so this stays 0 on that path, but that path shows the
        // memory-optimized message instead of a size.
        mJunkSize = getIntent().getLongExtra(EXTRA_JUNK_SIZE, 0l);

        // Requested at creation, ahead of the result step that may show an interstitial.
        AdManager.getInstance().loadInterstitialAd(this, "I_MireRiaTaskResult");

        // Skipped on recreation so neither the result nor the presenter call runs a second time.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra(EXTRA_NO_NEED_TO_CLEAN_JUNK, false)) {
                showCleanResult(true);
            } else {
                JunkSizeIndex junkSizeIndex = (JunkSizeIndex) JunkDataHolder.getInstance().getData(PARAM_ID_SELECTED_JUNK_ITEMS);
                getPresenter().showResult(junkSizeIndex);
            }
        }
        ReminderNotifier.getInstance(this).cancelNotification(0);
    }

    @Override
    public void onDestroy() {
        // Same spinner teardown as showCleanResult, so an activity destroyed mid-cleaning leaves
        // no running animation.
        JunkCleaningView junkCleaningView = mJunkCleaningView;
        if (junkCleaningView != null) {
            junkCleaningView.cleaningPartView.running = false;
            SpinnerView cleaningAnimator = junkCleaningView.resultPartView;
            AnimatorSet animatorSet = cleaningAnimator.animatorSet;
            if (animatorSet != null) {
                animatorSet.cancel();
                cleaningAnimator.animatorSet = null;
            }
        }
        if (mCleanAnimatorSet != null) {
            mCleanAnimatorSet.removeAllListeners();
            mCleanAnimatorSet.cancel();
            mCleanAnimatorSet = null;
        }
        if (mResultAnimatorSet != null) {
            mResultAnimatorSet.removeAllListeners();
            mResultAnimatorSet.cancel();
            mResultAnimatorSet = null;
        }
        super.onDestroy();
    }

    // 结果动画播放期间屏蔽返回键
    @Override
    public void onBackPressed() {
        if (!animating) {
            super.onBackPressed();
        }
    }

    /**
     * Example: source "scan_junk" gives "junk_clean", "we_chat" gives "we_chat_clean", and a
     * missing or unknown source gives null.
     */
    @Override
    public String getLabel() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        String sourceFrom = intent.getStringExtra(EXTRA_SOURCE_FROM);
        if (TextUtils.isEmpty(sourceFrom)) {
            return null;
        }
        String label = null;
        switch (sourceFrom) {
            case SOURCE_FROM_SCAN_JUNK:
                label = "junk_clean";
                break;
            case SOURCE_FROM_WE_CHAT:
                label = "we_chat_clean";
                break;

        }
        return TextUtils.isEmpty(label) ? null : label;
    }

    public final void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    /**
     * Static form of setStatusBarColor for use from the anonymous color listener.
     */
    public static void setStatusBar(CleanJunkActivity cleanJunkActivity, int color) {
        cleanJunkActivity.getWindow().setStatusBarColor(color);
    }

    @Override
    public void showCleanedSize(long cleanedSize) {
        mCleanFinished = true;
        LOG.info("junk cleaned: " + cleanedSize);
        UsageColorManager usageColorManager = UsageColorManager.getInstance(this);
        usageColorManager.updateUsage(1, 0L);

        if (mShowResultPending) {
            animateSizeCountdown();
        }
        AnalyticsTracker.getInstance().checkInitialized();
    }

    @Override
    public void onCleanFinish() {
        // Posted so the scan animation starts from the view's message queue after the current
        // work.
        mJunkCleaningView.post(new ScanAnimationStarter(mJunkCleaningView));

        ValueAnimator animatorSize = ValueAnimator.ofFloat(1f, 0.2f);
        animatorSize.setInterpolator(new LinearInterpolator());
        animatorSize.addUpdateListener(new CleanAnimationUpdater(this));

        UsageColorManager.ColorSet red = UsageColorManager.getInstance(this).redScheme;
        UsageColorManager.ColorSet orange = UsageColorManager.getInstance(this).orangeScheme;

        final ValueAnimator animatorColor = ValueAnimator.ofObject(new ArgbEvaluator(), red.middle, orange.middle);
        animatorColor.setInterpolator(new LinearInterpolator());
        animatorColor.addUpdateListener(new CleanProgressListener(this));

        // Cancelling the old set without its listeners means a repeated onCleanFinish restarts the
        // animation instead of stacking end callbacks.
        if (mCleanAnimatorSet != null) {
            mCleanAnimatorSet.removeAllListeners();
            mCleanAnimatorSet.cancel();
        }
        mCleanAnimatorSet = new AnimatorSet();
        mCleanAnimatorSet.playTogether(animatorSize, animatorColor);
        // The set's duration applies to both children, so the factor and the color finish together
        // after 2000 ms.
        mCleanAnimatorSet.setDuration(2 * 1000);
        mCleanAnimatorSet.addListener(new CleanAnimationEndListener(this));
        mCleanAnimatorSet.start();
    }

    public final void animateSizeCountdown() {
        // Continues from 0.2, where onCleanFinish stopped, down to 0; e.g. mJunkSize 50000000 at
        // factor 0.1 shows 5000000 formatted by TimeUtils.formatFileSize, truncated by the long
        // cast.
        final ValueAnimator animatorSize = ValueAnimator.ofFloat(0.2f, 0f);
        animatorSize.setInterpolator(new LinearInterpolator());
        animatorSize.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float factor = (Float) animation.getAnimatedValue();
                long cleaningSize = (long) (mJunkSize * factor);
                Pair size = TimeUtils.formatFileSize(cleaningSize);
                mTvCleanedSize.setText((CharSequence) size.first);
                mTvCleanedUnit.setText((CharSequence) size.second);
            }
        });

        UsageColorManager.ColorSet orange = UsageColorManager.getInstance(this).orangeScheme;
        UsageColorManager.ColorSet blue = UsageColorManager.getInstance(this).blueScheme;

        final ValueAnimator animColorStatusBg = ValueAnimator.ofObject(new ArgbEvaluator(), orange.middle, blue.middle);
        animColorStatusBg.setInterpolator(new LinearInterpolator());
        animColorStatusBg.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int color = (Integer) animation.getAnimatedValue();
                    CleanJunkActivity.setStatusBar(CleanJunkActivity.this, color);
                    mColorfulBgView.setColors(color, color);
                }
            }
        );

        if (mResultAnimatorSet != null) {
            mResultAnimatorSet.removeAllListeners();
            mResultAnimatorSet.cancel();
        }
        mResultAnimatorSet = new AnimatorSet();
        mResultAnimatorSet.playTogether(animatorSize, animColorStatusBg);
        mResultAnimatorSet.setDuration(2000);
        // Ends with isOptimizeMemory false, so the result message is the cleaned-size text.
        mResultAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                displayCleanResult(CleanJunkActivity.this, false);
            }
        });
        mResultAnimatorSet.start();
    }

    public static void displayCleanResult(CleanJunkActivity cleanJunkActivity, boolean isOptimizeMemory) {
        cleanJunkActivity.showCleanResult(isOptimizeMemory);
    }

    /**
     * Works on both paths, the countdown end and startWithoutClean, so it stops the spinner itself
     * before hiding the cleaning views.
     */
    public final void showCleanResult(boolean isOptimizeMemory) {
        JunkCleaningView junkCleaningView = mJunkCleaningView;
        junkCleaningView.cleaningPartView.running = false;
        SpinnerView cleaningAnimator = junkCleaningView.resultPartView;
        AnimatorSet animatorSet = cleaningAnimator.animatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
            cleaningAnimator.animatorSet = null;
        }
        mJunkCleaningView.setVisibility(View.GONE);
        mTvCleanedSize.setVisibility(View.GONE);
        mTvCleanedUnit.setVisibility(View.GONE);
        String title = getString(StringResources.title_junk_clean);
        // Intent extras override these defaults; e.g. with no extras and isOptimizeMemory false
        // the message embeds TextFormats.formatFileSize(mJunkSize).
        String message = isOptimizeMemory ? getString(StringResources.text_memory_is_optimized) : getString(StringResources.text_junk_cleaned_size, TextFormats.formatFileSize(mJunkSize));
        Intent intent = getIntent();
        if (intent != null) {
            String titleFromIntent = intent.getStringExtra(EXTRA_JUNK_CLEAN_TITLE);
            if (!TextUtils.isEmpty(titleFromIntent)) {
                title = titleFromIntent;
            }
            String messageFromIntent = intent.getStringExtra(EXTRA_JUNK_CLEAN_MESSAGE);
            if (!TextUtils.isEmpty(messageFromIntent)) {
                message = messageFromIntent;
            }
        }
        // The title view shows the message text, while the title only goes into mMireRiaResult.
        mTvTitle.setText(message);
        // This path never ran the color animations, so it sets the theme primary color directly.
        if (isOptimizeMemory) {
            int primary = ContextCompat.getColor(CleanJunkActivity.this, ColorRes.th_primary);
            setStatusBarColor(primary);
            mColorfulBgView.setColors(primary, primary);
        }
        mMireRiaResult = new TextPair(title, message);
        mIvOk = findViewById(IdRes.iv_ok);
        mIvOk.setVisibility(View.VISIBLE);

        ValueAnimator animatorScale = ValueAnimator.ofFloat(0f, 1f);
        animatorScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                mIvOk.setScaleX(fraction);
                mIvOk.setScaleY(fraction);
            }
        });
        animatorScale.setDuration(500);
        animatorScale.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorScale.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Waits 500 ms after the scale; animating is cleared before the isFinishing check,
                // so back handling is restored even when the activity is closing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animating = false;

                        if (isFinishing()) {
                            return;
                        }

                        // When no interstitial is shown, the result fragment is placed in
                        // IdRes.main after a further 500 ms.
                        if (!tryShowInterstitialBeforeResult()) {
                            showAdFragmentDelayed(1, IdRes.main, mMireRiaResult, mTaskResult, mIvOk, 500);
                        }
                    }
                }, 500);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }
        });
        animatorScale.start();
    }

    /**
     * The index goes through JunkDataHolder and only its totalSize travels as an extra; an empty
     * title or message is left out so the defaults apply, and overridePendingTransition(0, 0)
     * removes the transition animation.
     */
    public static void startWithJunk(Activity activity, JunkSizeIndex junkSizeIndex, String title, String message, String sourceFrom) {
        final Intent intent = new Intent(activity, CleanJunkActivity.class);
        JunkDataHolder.getInstance().dataMap.put(PARAM_ID_SELECTED_JUNK_ITEMS, junkSizeIndex);
        intent.putExtra(EXTRA_JUNK_SIZE, junkSizeIndex.totalSize);
        intent.putExtra(EXTRA_SOURCE_FROM, sourceFrom);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(EXTRA_JUNK_CLEAN_TITLE, title);
        }
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra(EXTRA_JUNK_CLEAN_MESSAGE, message);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Sets only the skip flag, so onCreate goes straight to showCleanResult(true) with the
     * memory-optimized message unless one is passed.
     */
    public static void startWithoutClean(Activity activity, String title, String message) {
        final Intent intent = new Intent(activity, CleanJunkActivity.class);
        intent.putExtra(EXTRA_NO_NEED_TO_CLEAN_JUNK, true);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(EXTRA_JUNK_CLEAN_TITLE, title);
        }
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra(EXTRA_JUNK_CLEAN_MESSAGE, message);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public Context getContext() {
        return this;
    }

    private static final String EXTRA_JUNK_CLEAN_TITLE = "junk_clean_title";
    private static final String EXTRA_JUNK_CLEAN_MESSAGE = "junk_clean_message";

    private static final String EXTRA_JUNK_SIZE = "junk_size";

    private static final String EXTRA_NO_NEED_TO_CLEAN_JUNK = "no_need_to_clean_junk";
    private static final String EXTRA_SOURCE_FROM = "source_from";

    /**
     * Key under which startWithJunk stores and onCreate reads the JunkSizeIndex in JunkDataHolder.
     */
    private static final String PARAM_ID_SELECTED_JUNK_ITEMS = "junk_clean://selected_junk_items";
    private static final String SOURCE_FROM_SCAN_JUNK = "scan_junk";
    private static final String SOURCE_FROM_WE_CHAT = "we_chat";
    public static final Logger LOG = Logger.createLogger(CleanJunkActivity.class);


}
