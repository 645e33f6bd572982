/*
 * Final screen of the empty-folder cleaner. It either shows a nothing-to-clean result at once or
 * hands the folder list to the bound presenter, then animates the cleaned count and a completion
 * icon before moving on to an interstitial or the result page. Callers enter through
 * startWithoutCleaning, which sets an intent flag, or through startWithFolders, which leaves the
 * list in a shared holder under a key that onCreate reads back. updateProgress must run before
 * showResult(false), because the result text is formatted from the count it stores.
 */
package com.jalmetix.boost.emptyfolder.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalmetix.boost.emptyfolder.ui.presenter.CleanEmptyFolderPresenter;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.emptyfolder.model.EmptyFolderItem;
import app.emptyfolder.ui.anim.EmptyFolderAnimListener;
import app.clean.view.CleanProgressView;
import app.clean.view.PathListView;
import app.taskresult.model.Label;
import app.taskresult.model.TextPair;
import app.ui.activity.BaseTaskResultActivity;
import app.core.Logger;
import app.util4.JunkDataHolder;
import app.tracking.AnalyticsTracker;
import common.ui.mvp.annotation.PresenterBinding;
import common.text.StringUtils;

import java.util.List;

@PresenterBinding(CleanEmptyFolderPresenter.class)
public class CleanEmptyFolderActivity extends BaseTaskResultActivity<PathListView> implements CleanProgressView {

    public static final Logger LOG = Logger.forClass(CleanEmptyFolderActivity.class);

    public View rootView;
    public TextView countText;
    public TextView titleText;

    /**
     * True from the start of the OK icon animation until 500 ms after it ends; onBackPressed does
     * nothing while it is set.
     */
    public boolean animating = false;

    public AnimatorSet showAnimatorSet;
    public AnimatorSet hideAnimatorSet;
    public ValueAnimator countAnimator;
    public LottieAnimationView animationView;

    // Last Page view: OK button shown when clean finished
    public View completeView;
    public ImageView okIcon;
    /**
     * Stored by updateProgress and formatted into both result strings when showResult(false) runs.
     */
    public int cleanedCount;
    /**
     * Built in showResult and passed on by returnToMain, so returnToMain only has a result to show
     * after showResult.
     */
    public TextPair taskResult;
    public Label taskResultRecord = new Label("NB_EmptyFolderTaskResult");

    public static void startWithoutCleaning(Activity originActivity) {
        Intent intent = new Intent(originActivity, CleanEmptyFolderActivity.class);
        intent.putExtra("no_need_to_clean_empty_folder", true);
        originActivity.startActivity(intent);
        // A zero transition means the switch between screens is not animated.
        originActivity.overridePendingTransition(0, 0);
    }

    public static void startWithFolders(Activity originActivity, List<EmptyFolderItem> items){
        Intent intent = new Intent(originActivity, CleanEmptyFolderActivity.class);
        // The list travels through the shared holder rather than the intent; this key must match
        // the one onCreate reads.
        JunkDataHolder.getInstance().map.put("empty_folder://empty_folders", items);
        originActivity.startActivity(intent);
        originActivity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_clean_empty_folder);
        rootView = findViewById(IdRes.v_result);
        countText = findViewById(IdRes.tv_cleaned_count);
        animationView = findViewById(IdRes.lottie_animation);
        titleText = findViewById(IdRes.tv_title);
        completeView = findViewById(IdRes.v_complete);
        onInterstitialFailed("I_EmptyFolderTaskResult");
        // Only on a first creation; after a recreation neither the result nor the presenter call
        // is repeated.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            boolean noNeedToClean = intent.getBooleanExtra("no_need_to_clean_empty_folder", false);
            if (noNeedToClean){
                showResult(true);
            } else {
                // Unchecked cast of whatever the holder stores under that key; startWithFolders
                // puts a List of EmptyFolderItem there.
                List<EmptyFolderItem> folders = (List<EmptyFolderItem>) JunkDataHolder.getInstance().get("empty_folder://empty_folders");
                getPresenter().showPaths(folders);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before cancel because cancelling an animator also delivers
        // onAnimationEnd to its listeners, which for countAnimator would run showResult on a
        // destroyed activity.
        if (showAnimatorSet != null) {
            showAnimatorSet.removeAllListeners();
            showAnimatorSet.cancel();
            showAnimatorSet = null;
        }

        if (hideAnimatorSet != null) {
            hideAnimatorSet.removeAllListeners();
            hideAnimatorSet.cancel();
            hideAnimatorSet = null;
        }

        if (countAnimator != null) {
            countAnimator.removeAllUpdateListeners();
            countAnimator.removeAllListeners();
            countAnimator.cancel();
            countAnimator = null;
        }

        super.onDestroy();
    }

    @Override
    public void updateProgress(int cleaned) {
        StringUtils.logConcat("empty folders cleaned: ", cleaned, LOG);

        cleanedCount = cleaned;

        rootView.setVisibility(View.VISIBLE);
        // Counts up from zero to the cleaned total over 4 seconds, eased at both ends; with
        // cleaned = 7 the text climbs from 0 to 7.
        countAnimator = ValueAnimator.ofInt(0, cleaned);
        countAnimator.setDuration(4000);
        countAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        countAnimator.addUpdateListener(animator -> {
            int value = (int) animator.getAnimatedValue();
            countText.setText(String.valueOf(value));
        });
        countAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Make sure end with target value
                if (animationView.isAnimating()) {
                    // Stops the lottie animation if it is still playing, before the result view
                    // hides it.
                    animationView.cancelAnimation();
                }
                countText.setText(String.valueOf(cleaned));
                // Switches to the completion view using the count stored above.
                showResult(false);
            }
        });
        countAnimator.start();
        AnalyticsTracker.getInstance().checkInitialized();
    }

    @Override
    public void showFinished() {
        // Plays only frames 0 to 16; the listener is attached after playback starts and receives
        // this activity.
        animationView.setMinAndMaxFrame(0, 16);
        animationView.playAnimation();
        animationView.addAnimatorListener(new EmptyFolderAnimListener(this));
    }

    /**
     * true shows the fixed all-cleaned message; false formats cleanedCount into both the title and
     * the task result.
     */
    public final void showResult(boolean noNeedToDelete){
        animationView.setVisibility(View.GONE);
        rootView.setVisibility(View.INVISIBLE);
        completeView.setVisibility(View.VISIBLE);
        if (noNeedToDelete){
            titleText.setText(StringResources.text_msg_all_empty_folders_cleaned);
            taskResult = new TextPair(getString(StringResources.title_empty_folder_cleaner),
                    getString(StringResources.text_msg_all_empty_folders_cleaned));
        } else {
            titleText.setText(getString(StringResources.text_msg_empty_folders_cleaned, cleanedCount));
            taskResult = new TextPair(getString(StringResources.title_empty_folder_cleaner),
                    getString(StringResources.text_task_result_empty_folders_cleaned, cleanedCount));
        }
        // Looked up here rather than in onCreate, so okIcon stays null until the first showResult,
        // and returnToMain passes it on.
        okIcon = findViewById(IdRes.iv_ok);
        okIcon.setVisibility(View.VISIBLE);
        // Scales the OK icon from 0 to full size over 500 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(animation -> {
            float x = (float) animation.getAnimatedValue();
            okIcon.setScaleX(x);
            okIcon.setScaleY(x);
        });
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                new Handler().postDelayed(() -> {
                    animating = false;
                    // Checked after the delay because the activity may have started finishing
                    // during those 500 ms.
                    if (isFinishing()) {
                        return;
                    }
                    // returnToMain runs only when no interstitial was shown before the result.
                    if (!tryShowInterstitialBeforeResult()) {
                        returnToMain();
                    }
                }, 500);
            }
        });
        animator.start();
    }

    @Override
    public String getLabel() {
        return "empty_folder_clean";
    }

    public void returnToMain() {
        showAdFragmentDelayed(11, IdRes.main, taskResult,
                taskResultRecord, okIcon, 500);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the completion animation and its delay run, so the flow is not cut
        // short.
        if (animating) {
            return;
        }
        super.onBackPressed();
    }
}
