/*
 * Plays a one-time guide animation and then leads the user to set up notification access. onCreate
 * looks up the views, hides the three icons and builds nine animation stages that play in
 * sequence. Listener objects are hooked to several stages, and a GuideFlashEnableRunnable is
 * posted partway through. The open button either enables the feature and opens
 * TelsaRaMainActivity, when notification access is already granted, or disables it and requests
 * access with request code 101, which onActivityResult handles. The close button and Back both
 * finish with RESULT_OK.
 */
package com.jalmetix.boost.telsara.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetix.boost.telsara.ui.view.ShiningStarView;
import com.welvelix.common.ui.view.FlashButton;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util.PermissionGuide;
import app.ui.activity.BaseActivity;
import app.telsara.data.TelsaRaPrefs;
import app.telsara.data.TelsaRaRepository;
import modules.boost.app.notificationclean.business.permission.NotificationAccessHelper;
import app.telsara.ui.listener.GuideEnableAnimListener;
import app.telsara.ui.listener.GuideFlashEnableRunnable;
import app.telsara.ui.listener.GuideStarShowAnimListener;
import app.telsara.ui.listener.GuideStepThreeAnimListener;
import app.telsara.ui.listener.GuideStepTwoAnimListener;
import app.accessibility.PermissionGuideManager;
import app.core.Logger;
import app.util4.AppUtils;
import app.util4.DensityUtils;

public class TelsaRaGuideActivity extends BaseActivity implements View.OnClickListener {

    public static final Logger logger = Logger.create(TelsaRaGuideActivity.class);

    public FlashButton openButton;
    public ShiningStarView starView;
    public TextView guideText;
    public TextView introText;
    public TextView introDetailsText;
    public TextView introCountText;
    public ViewGroup topItemLayout;
    public ImageView listItem1;
    public ImageView listItem2;
    public ImageView listItem3;
    public ImageView icon1;
    public ImageView icon2;
    public ImageView icon3;
    public Handler handler;

    /**
     * Static and given the activity explicitly, so code that holds only an instance can fill the
     * intro texts: the notification title string and the count as decimal text.
     */
    public static void updateIntro(TelsaRaGuideActivity activity, int count) {
        activity.introDetailsText.setText(activity.getString(StringResources.desc_noti_title));
        activity.introCountText.setText(String.valueOf(count));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_notification_clean_guide);

        handler = new Handler();
        ImageView backgroundView = findViewById(IdRes.iv_background);
        ViewGroup.LayoutParams lp = backgroundView.getLayoutParams();
        double expandHeight = 1.3;
        // The background is made 1.3 times the screen width tall; on a screen 1080 px wide that is
        // 1404 px.
        lp.height = (int) (expandHeight * AppUtils.getScreenSize(this).x);
        backgroundView.setLayoutParams(lp);

        openButton = findViewById(IdRes.btn_open_clean);
        // Flashing starts off; the GuideFlashEnableRunnable posted near the end of onCreate is
        // delayed until late in the animation.
        openButton.setFlashEnabled(false);
        openButton.setOnClickListener(this);

        View closeButton = findViewById(IdRes.btn_close);
        closeButton.setOnClickListener(this);

        starView = findViewById(IdRes.star_view);
        guideText = findViewById(IdRes.tv_desc_guide);
        introText = findViewById(IdRes.tv_intro);
        introDetailsText = findViewById(IdRes.tv_intro_details);
        introCountText = findViewById(IdRes.tv_intro_count);

        topItemLayout = findViewById(IdRes.rl_top_item);
        listItem1 = findViewById(IdRes.iv_list_item1);
        listItem2 = findViewById(IdRes.iv_list_item2);
        listItem3 = findViewById(IdRes.iv_list_item3);
        icon1 = findViewById(IdRes.iv_icon_1);
        icon2 = findViewById(IdRes.iv_icon_2);
        icon3 = findViewById(IdRes.iv_icon_3);

        // The icons start at zero scale so they stay invisible until their show stages scale them
        // to 1.
        icon1.setScaleX(0.0f);
        icon1.setScaleY(0.0f);
        icon2.setScaleX(0.0f);
        icon2.setScaleY(0.0f);
        icon3.setScaleX(0.0f);
        icon3.setScaleY(0.0f);

        // Start animation
        logger.log("==> startGuideAnimation");

        // 67 dp is the height of one list row and serves as the slide distance. The negative Y
        // pivot puts the shrink point 7 dp above each item, 112 dp from its left.
        int summaryViewHeight = dpToPx(this, 67);
        int disappearViewTranslate = -summaryViewHeight;
        int scaleXPixel = dpToPx(this, 112);
        int scaleYPixel = -dpToPx(this, 7);
        int pivotYPixel = dpToPx(this, 60);

        // Guide: Slide the guide text up and fade it in over 1s
        ObjectAnimator animator10 = ObjectAnimator.ofFloat(guideText, View.TRANSLATION_Y, 100, 0);
        animator10.setDuration(1000);
        animator10.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animator11 = ObjectAnimator.ofFloat(guideText, View.ALPHA, 0, 1);
        animator11.setDuration(1000);
        animator11.setInterpolator(new DecelerateInterpolator());

        AnimatorSet allJumpAnim1 = new AnimatorSet();
        allJumpAnim1.playTogether(animator10, animator11);

        // Guide: Scale the top item up by 32% in width and height
        ObjectAnimator animator0 = ObjectAnimator.ofFloat(topItemLayout, View.SCALE_X, 1, 1.32f);
        topItemLayout.setPivotX(dpToPx(this, 112));
        topItemLayout.setPivotY(pivotYPixel);
        animator0.setDuration(500);
        animator0.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(topItemLayout, View.SCALE_Y, 1, 1.32f);
        animator1.setDuration(500);
        animator1.setInterpolator(new DecelerateInterpolator());

        // Guide: Fade out title text
        ObjectAnimator animator12 = ObjectAnimator.ofFloat(introText, View.ALPHA, 1, 0);
        animator12.setDuration(1000);
        animator12.setInterpolator(new DecelerateInterpolator());

        // This stage lasts 1000 ms: the 500 ms scale-up ends while the title fade is still
        // running.
        AnimatorSet allJumpAnim2 = new AnimatorSet();
        allJumpAnim2.playTogether(animator0, animator1, animator12);

        // Guide: List item 1 scale down to 0-width, 0-height, and fade out
        ObjectAnimator listItem1ScaleHor = ObjectAnimator.ofFloat(listItem1, View.SCALE_X, 1, 0);
        listItem1.setPivotX(scaleXPixel);
        listItem1.setPivotY(scaleYPixel);
        listItem1ScaleHor.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator listItem1ScaleVer = ObjectAnimator.ofFloat(listItem1, View.SCALE_Y, 1, 0);
        listItem1ScaleVer.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator listItem1Alpha = ObjectAnimator.ofFloat(listItem1, View.ALPHA, 1, 0);
        listItem1Alpha.setInterpolator(new DecelerateInterpolator());

        AnimatorSet listItem1OutAnim = new AnimatorSet();
        listItem1OutAnim.playTogether(listItem1ScaleHor, listItem1ScaleVer, listItem1Alpha);
        // A duration set on an AnimatorSet overrides its children's durations, so all three parts
        // of item 1's exit take 800 ms.
        listItem1OutAnim.setDuration(800);

        // Guide: List item 2 translate 1 height up, and list item 3 translated up
        ObjectAnimator listItem2Translate = ObjectAnimator.ofFloat(listItem2, View.TRANSLATION_Y, 0, disappearViewTranslate);
        listItem2Translate.setDuration(800);
        listItem2Translate.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator listItem3Translate = ObjectAnimator.ofFloat(listItem3, View.TRANSLATION_Y, 0, disappearViewTranslate);
        listItem3Translate.setDuration(800);
        listItem3Translate.setInterpolator(new DecelerateInterpolator());

        AnimatorSet listItemsPartOne = new AnimatorSet();
        listItemsPartOne.playTogether(listItem1OutAnim, listItem2Translate, listItem3Translate);

        // Guide: Icon 1 scale & show at same time
        ObjectAnimator listItem1IconShow1 = ObjectAnimator.ofFloat(icon1, View.SCALE_X, 0, 1);
        listItem1IconShow1.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator listItem1IconShow2 = ObjectAnimator.ofFloat(icon1, View.SCALE_Y, 0, 1);
        listItem1IconShow2.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator listItem1IconAlpha = ObjectAnimator.ofFloat(icon1, View.ALPHA, 0, 1);
        listItem1IconAlpha.setInterpolator(new DecelerateInterpolator());

        AnimatorSet listItem1IconShow = new AnimatorSet();
        listItem1IconShow.playTogether(listItem1IconShow1, listItem1IconShow2, listItem1IconAlpha);
        // The 100 ms on the set also applies to the three children, which have no duration of
        // their own.
        listItem1IconShow.setDuration(100);

        // Guide: List item 2 scale down to 0-width, 0-height, and fade out
        ObjectAnimator listItem2ScaleHor = ObjectAnimator.ofFloat(listItem2, View.SCALE_X, 1, 0);
        listItem2.setPivotX(scaleXPixel);
        listItem2.setPivotY(scaleYPixel);
        listItem2ScaleHor.setDuration(800);
        listItem2ScaleHor.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator listItem2ScaleVer = ObjectAnimator.ofFloat(listItem2, View.SCALE_Y, 1, 0);
        listItem2ScaleVer.setDuration(800);
        listItem2ScaleVer.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator listItem2Alpha = ObjectAnimator.ofFloat(listItem2, View.ALPHA, 1, 0);
        listItem2Alpha.setDuration(800);
        listItem2Alpha.setInterpolator(new DecelerateInterpolator());

        // Guide: List item 3 translate 1 height up
        ObjectAnimator listItem3Translate2 = ObjectAnimator.ofFloat(listItem3, View.TRANSLATION_Y, disappearViewTranslate, disappearViewTranslate * 2);
        listItem3Translate2.setDuration(800);
        listItem3Translate2.setInterpolator(new DecelerateInterpolator());

        AnimatorSet listItemsPartTwo = new AnimatorSet();
        listItemsPartTwo.playTogether(listItem2ScaleHor, listItem2ScaleVer, listItem2Alpha);

        AnimatorSet allTogetherAnim = new AnimatorSet();
        // Item 2's exit and item 3's second slide run together, each taking 800 ms.
        allTogetherAnim.playTogether(listItemsPartTwo, listItem3Translate2);

        // Guide: Icon 2 Scale & Show
        ObjectAnimator listItem2IconShow1 = ObjectAnimator.ofFloat(icon2, View.SCALE_X, 0, 1);
        listItem2IconShow1.setDuration(100);
        listItem2IconShow1.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator listItem2IconShow2 = ObjectAnimator.ofFloat(icon2, View.SCALE_Y, 0, 1);
        listItem2IconShow2.setDuration(100);
        listItem2IconShow2.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator listItem2IconAlpha = ObjectAnimator.ofFloat(icon2, View.ALPHA, 0, 1);
        listItem2IconAlpha.setDuration(100);
        listItem2IconAlpha.setInterpolator(new DecelerateInterpolator());

        AnimatorSet listItem2IconShow = new AnimatorSet();
        listItem2IconShow.playTogether(listItem2IconShow1, listItem2IconShow2, listItem2IconAlpha);

        // Guide: Item 3 scale down to 0-width, 0-height and fade out
        ObjectAnimator listItem3ScaleHor = ObjectAnimator.ofFloat(listItem3, View.SCALE_X, 1, 0);
        listItem3.setPivotX(scaleXPixel);
        listItem3.setPivotY(scaleYPixel);
        listItem3ScaleHor.setDuration(800);
        listItem3ScaleHor.setInterpolator(new LinearInterpolator());

        ObjectAnimator listItem3ScaleVer = ObjectAnimator.ofFloat(listItem3, View.SCALE_Y, 1, 0);
        listItem3ScaleVer.setDuration(800);
        listItem3ScaleVer.setInterpolator(new LinearInterpolator());

        ObjectAnimator listItem3Alpha = ObjectAnimator.ofFloat(listItem3, View.ALPHA, 1, 0);
        listItem3Alpha.setDuration(800);
        listItem3Alpha.setInterpolator(new DecelerateInterpolator());

        AnimatorSet listItem3OutAnim = new AnimatorSet();
        listItem3OutAnim.playTogether(listItem3ScaleHor, listItem3ScaleVer, listItem3Alpha);

        // Guide: Icon 3 scale & show
        ObjectAnimator listItem3IconShow1 = ObjectAnimator.ofFloat(icon3, View.SCALE_X, 0, 1);
        listItem3IconShow1.setDuration(100);
        listItem3IconShow1.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator listItem3IconShow2 = ObjectAnimator.ofFloat(icon3, View.SCALE_Y, 0, 1);
        listItem3IconShow2.setDuration(100);
        listItem3IconShow2.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator listItem3IconAlpha = ObjectAnimator.ofFloat(icon3, View.ALPHA, 0, 1);
        listItem3IconAlpha.setDuration(100);
        listItem3IconAlpha.setInterpolator(new DecelerateInterpolator());

        AnimatorSet listItem3IconShow = new AnimatorSet();
        listItem3IconShow.playTogether(listItem3IconShow1, listItem3IconShow2, listItem3IconAlpha);

        // Guide: Scale the top item back to its normal size
        ObjectAnimator endJumpAnim1 = ObjectAnimator.ofFloat(topItemLayout, View.SCALE_X, 1.32f, 1.0f);
        endJumpAnim1.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator endJumpAnim2 = ObjectAnimator.ofFloat(topItemLayout, View.SCALE_Y, 1.32f, 1.0f);
        endJumpAnim2.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet endJumpAnim = new AnimatorSet();
        endJumpAnim.playTogether(endJumpAnim1, endJumpAnim2);
        // After a 500 ms pause, the top item shrinks from 1.32 back to 1.0 over 800 ms, so this
        // last stage takes 1300 ms.
        endJumpAnim.setStartDelay(500);
        endJumpAnim.setDuration(800);

        // The listeners are attached to individual stages, so their callbacks follow those stages'
        // start and end inside the sequence.
        listItemsPartOne.addListener(new GuideEnableAnimListener(this));
        allTogetherAnim.addListener(new GuideStepTwoAnimListener(this));
        listItem3OutAnim.addListener(new GuideStepThreeAnimListener(this));

        AnimatorSet allAnimSet = new AnimatorSet();
        // Each stage starts only when the one before it ends, in the order listed.
        allAnimSet.playSequentially(allJumpAnim1, allJumpAnim2,
                listItemsPartOne, listItem1IconShow,
                allTogetherAnim, listItem2IconShow,
                listItem3OutAnim, listItem3IconShow,
                endJumpAnim);

        // AnimatorSet.getTotalDuration exists only from API 24, so older devices use a fixed 3000
        // ms. Here the total is 1000+1000+800+100+800+100+800+100+1300 = 6000 ms, so the flash
        // starts at 4000 ms.
        long timing = 3000;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            timing = allAnimSet.getTotalDuration() - 2000;
        }
        logger.log("flashTiming: " + timing);
        handler.postDelayed(new GuideFlashEnableRunnable(this), timing);

        // Because this listener is added after start(), it misses the start notification that
        // start() sends to the listeners already attached; it still receives the later callbacks
        // of the sequence.
        allAnimSet.start();

        allAnimSet.addListener(new GuideStarShowAnimListener(this));
    }

    /**
     * Cancels and clears the star view's shine animator, if one exists, before the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        // Cleanup animations
        ShiningStarView view = starView;
        ValueAnimator shineAnimator = view.animator;
        if (shineAnimator != null) {
            shineAnimator.cancel();
            view.animator = null;
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == IdRes.btn_open_clean) {
            // Already granted: turn the feature on, open the main screen, set the guide manager's
            // flowStep to 2 and leave.
            if (PermissionGuide.isNotificationGranted(this)) {
                TelsaRaRepository.getInstance(this).enableTelsaRa();
                TelsaRaMainActivity.start(this);
                PermissionGuideManager.getInstance(this).flowStep = 2;
                finish();

            } else {
                // Not granted: the feature is turned off until onActivityResult sees access
                // granted under request code 101.
                TelsaRaRepository.getInstance(this).disableTelsaRa();
                boolean shouldJump = NotificationAccessHelper.requestAccess(this, 101);
                // The flag is saved and the guide window opened 200 ms later only when
                // requestAccess returns true; otherwise the activity just finishes.
                if (shouldJump) {
                    TelsaRaPrefs.PREFS.putBoolean(this, "should_jump_notification_list", true);

                    // Show guide window after a short delay
                    Handler handle = new Handler();
                    handle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            logger.log("Open Guide Window");
                            PermissionEnableGuideActivity.start(TelsaRaGuideActivity.this);
                        }
                    }, 200);
                } else {
                    logger.log("Failed to find Notification Access Permissions");
                    finish();
                }
            }
        } else if (viewId == IdRes.btn_close) {
            // Close and Back both report RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 matches the request code passed to requestAccess in onClick; the grant is checked
        // again instead of relying on resultCode.
        if (requestCode == 101) {
            boolean isEnabled = PermissionGuide.isNotificationGranted(this);
            // If access is still missing, the activity stays on the guide, but the result is
            // reported either way.
            if (isEnabled) {
                // Update the configs
                TelsaRaRepository.getInstance(this).enableTelsaRa();

                Intent intent = new Intent(this, TelsaRaMainActivity.class);
                startActivity(intent);
                finish();
            }

            PermissionGuide.reportPermissionResult("Notification4NC", isEnabled);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Passes an int dp value on to DensityUtils.dpToPx.
     */
    public final int dpToPx(Context context, int dp) {
        return DensityUtils.dpToPx(context, dp);
    }
}
