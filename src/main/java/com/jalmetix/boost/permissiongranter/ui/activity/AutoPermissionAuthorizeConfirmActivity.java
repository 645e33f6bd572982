/*
 * Shows a confirmation screen that asks the user to let the app grant its permissions
 * automatically through an accessibility service. launchForResult opens it only when two remote
 * config flags are on. onCreate either plays a staged intro animation or, in "authorize directly"
 * mode, clicks the enable button at once. The enable button opens PermissionGrantActivity when
 * accessibility is already granted. Otherwise it opens the accessibility guide and sets the shared
 * PermissionGuideManager flowStep to 3, which onStart reads on return to decide whether to suggest
 * a retry, move on to the grant screen, or leave for LandingActivity. A preference flag marks the
 * authorizing state; it is set in onCreate and cleared by the EmptyHolder event or by giving up in
 * the cancel dialog.
 */
package com.jalmetix.boost.permissiongranter.ui.activity;

import android.app.Activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.welvelix.common.ui.view.FlashButton;
import com.welvelix.wifimaster.main.ui.activity.LandingActivity;
import com.welvelix.wifimaster.main.ui.activity.MainActivity;

import shared.boost.app.ColorResources;
import shared.boost.app.IdResources;
import shared.boost.app.LayoutResources;
import app.StringResources;
import app.core.Logger;
import app.util.AppPrefs;
import app.util.PermissionGuide;
import app.ui.activity.BaseActivity;
import app.config.JalmeTixManager;
import app.accessibility.PermissionGuideManager;
import app.accessibility.PermissionItemFactory;
import app.accessibility.ScriptLoader;
import app.permission.model.EmptyHolder;
import app.remoteconfig.ConfigManager;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;
import device.rom.GenericRom;
import app.startup.helper.RemoteConfigReader;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutoPermissionAuthorizeConfirmActivity extends BaseActivity {

    public static final Logger logger = Logger.fromClass(AutoPermissionAuthorizeConfirmActivity.class);

    /**
     * Intent extra keys read in onCreate and finish; both default to false when absent.
     */
    private static final String EXTRA_BOOLEAN_AUTHORIZE_DIRECTLY = "authorize_directly";
    private static final String EXTRA_BOOLEAN_OPEN_PERMISSION_CENTER_IF_FAIL = "open_permission_center_if_fail";

    /**
     * Shared PermissionGuideManager singleton; its flowStep field carries the flow state between
     * this screen and the accessibility settings round trip.
     */
    public PermissionGuideManager mPermissionHandler;

    /**
     * Set when the accessibility guide is opened from here. onStart uses it to spot a return
     * without the permission granted, then resets it so the retry dialog appears once per attempt.
     */
    public boolean mGrantingAccessibilityBeforeAutoAuthorize = false;

    public Button mEnableButton;

    /**
     * True only when all three flags hold. The first two default to false; the third defaults to
     * true, so a missing ShouldSuggestAutoPermissionGranter key does not block. The getInstance
     * result is discarded; the call is kept only for its side effect.
     */
    public static boolean isAutoAuthorizeEnabled(Context context) {
        PermissionGuideManager.getInstance(context);
        return ConfigManager.getConfig().getBoolean("app", "IsAutoPermissionGranterSupported", false)
                && ConfigManager.getConfig().getBoolean("app", "AutoAuthorizePermissionEnabled", false)
                && ConfigManager.getConfig().getBoolean("app", "ShouldSuggestAutoPermissionGranter", true);
    }

    /**
     * Same as launchForResult with request code 0.
     */
    public static void launch(Activity context, boolean authorizeDirectly, boolean openPermissionCenterIfFail) {
        launchForResult(context, authorizeDirectly, openPermissionCenterIfFail, 0);
    }

    /**
     * Does nothing unless both the supported and enabled flags are true; unlike
     * isAutoAuthorizeEnabled, it does not check ShouldSuggestAutoPermissionGranter.
     */
    public static void launchForResult(Activity context, boolean authorizeDirectly, boolean openPermissionCenterIfFail, int requestCode) {
        PermissionGuideManager.getInstance(context);
        if (ConfigManager.getConfig().getBoolean("app", "IsAutoPermissionGranterSupported", false)
                && ConfigManager.getConfig().getBoolean("app", "AutoAuthorizePermissionEnabled", false)) {
            Intent intent = new Intent(context, AutoPermissionAuthorizeConfirmActivity.class);
            intent.putExtra(EXTRA_BOOLEAN_AUTHORIZE_DIRECTLY, authorizeDirectly);
            intent.putExtra(EXTRA_BOOLEAN_OPEN_PERMISSION_CENTER_IF_FAIL, openPermissionCenterIfFail);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Stays true unless the cared permission types contain 4. An empty list therefore
            // keeps it true, and the screen is excluded from recents; when 4 is present it is
            // shown there.
            boolean grantNotificationAccess = true;
            int[] caredPermissionTypes = RemoteConfigReader.getCaredPermissionTypes();
            for (int type : caredPermissionTypes) {
                if (type == 4) {
                    grantNotificationAccess = false;
                    break;
                }
            }
            if (grantNotificationAccess) {
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }

            context.startActivityForResult(intent, requestCode);

            AnalyticsTracker.getInstance().track();
            AnalyticsTracker.getInstance().track();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enable button and the flash button below come from the same view id, so the animated
        // FlashButton is the one whose click starts authorization.
        setContentView(LayoutResources.activity_auto_permission_authorize_confirm);

        mPermissionHandler = PermissionGuideManager.getInstance(this);

        LottieAnimationView lottieAnimationView = findViewById(IdResources.lottie_animation);
        lottieAnimationView.playAnimation();

        mEnableButton = findViewById(IdResources.btn_enable_auto_authorize_permission);
        // The click handler is also triggered by performClick in direct mode, so both paths go
        // through authorizeOrOpenSettings.
        mEnableButton.setOnClickListener(view -> authorizeOrOpenSettings());

        findViewById(IdResources.iv_close).setOnClickListener(this::onCloseClick);

        // Records that the page has been shown at least once, whichever mode was used.
        AppPrefs.config.setBoolean(this, "has_ever_show_auto_authorize_page", true);

        // Do the animation
        if (!getIntent().getBooleanExtra(EXTRA_BOOLEAN_AUTHORIZE_DIRECTLY, false)) {
            // Animation for rocket
            View rocketView = findViewById(IdResources.iv_rocket);

            // The rocket slides from 400 px left and 400 px below its place to its final spot over
            // 1000 ms, with both axes in parallel.
            ObjectAnimator rocketTransLateX = ObjectAnimator.ofFloat(rocketView, View.TRANSLATION_X, new float[]{-400f, 0f});
            rocketTransLateX.setDuration(1000L);
            ObjectAnimator rocketTransLateY = ObjectAnimator.ofFloat(rocketView, View.TRANSLATION_Y, new float[]{400f, 0f});
            rocketTransLateY.setDuration(1000L);

            // Scale pulses between 0.98 and 1.0 every 60 ms and reverses forever, giving a shake.
            // Only the rocketAnimatorSet.end() call posted at 2800 ms stops it.
            ObjectAnimator rocketRotationX = ObjectAnimator.ofFloat(rocketView, View.SCALE_X, new float[]{0.98f, 1.00f});
            rocketRotationX.setRepeatCount(ValueAnimator.INFINITE);
            rocketRotationX.setRepeatMode(ValueAnimator.REVERSE);
            rocketRotationX.setDuration(60L);

            ObjectAnimator rocketRotationY = ObjectAnimator.ofFloat(rocketView, View.SCALE_Y, new float[]{0.98f, 1.00f});
            rocketRotationY.setRepeatCount(ValueAnimator.INFINITE);
            rocketRotationY.setRepeatMode(ValueAnimator.REVERSE);
            rocketRotationY.setDuration(60L);

            // Animation for ring
            View ringView = findViewById(IdResources.iv_ring);
            // Each view is made invisible before its delayed fade starts, otherwise it would flash
            // at full opacity until its set begins.
            ringView.setAlpha(0);
            ObjectAnimator ringAlpha = ObjectAnimator.ofFloat(ringView, View.ALPHA, new float[]{0f, 1f});

            // Animation for title
            View titleLayout = findViewById(IdResources.ll_title_container);
            titleLayout.setAlpha(0);
            ObjectAnimator placeHolderAlpha = ObjectAnimator.ofFloat(titleLayout, View.ALPHA, new float[]{0f, 1f}).setDuration(200L);
            ObjectAnimator placeHolderTransLateY = ObjectAnimator.ofFloat(titleLayout, View.TRANSLATION_Y, new float[]{80f, 0f}).setDuration(200L);

            // Animation for desc1
            View desc1 = findViewById(IdResources.desc1);
            desc1.setAlpha(0);
            // A 1 ms alpha makes the line appear at once while its slide-in takes 200 ms.
            ObjectAnimator desc1Alpha = ObjectAnimator.ofFloat(desc1, View.ALPHA, new float[]{0f, 1f}).setDuration(1L);
            ObjectAnimator desc1TransLateX = ObjectAnimator.ofFloat(desc1, View.TRANSLATION_X, new float[]{200f, 0f}).setDuration(200L);

            // Animation for desc2
            View desc2 = findViewById(IdResources.desc2);
            desc2.setAlpha(0);
            ObjectAnimator desc2Alpha = ObjectAnimator.ofFloat(desc2, View.ALPHA, new float[]{0f, 1f}).setDuration(1L);
            // No duration is set here, so the animator's default is used, unlike desc1's 200 ms
            // slide.
            ObjectAnimator desc2TransLateX = ObjectAnimator.ofFloat(desc2, View.TRANSLATION_X, new float[]{200f, 0f});
            // Animation for desc3
            View desc3 = findViewById(IdResources.desc3);
            desc3.setAlpha(0);
            ObjectAnimator desc3Alpha = ObjectAnimator.ofFloat(desc3, View.ALPHA, new float[]{0f, 1f}).setDuration(1L);
            ObjectAnimator desc3TransLateX = ObjectAnimator.ofFloat(desc3, View.TRANSLATION_X, new float[]{200f, 0f});

            // Animation for bottom desc
            View descBottomView = findViewById(IdResources.desc_bottom);
            descBottomView.setAlpha(0);
            ObjectAnimator descBottomAlpha = ObjectAnimator.ofFloat(descBottomView, View.ALPHA,
                    new float[]{0f, 1f}).setDuration(200L);
            ObjectAnimator descBottomTransLateY = ObjectAnimator.ofFloat(descBottomView, View.TRANSLATION_Y,
                    new float[]{80f, 0f}).setDuration(200L);

            // Animation for bottom
            FlashButton flashButton = findViewById(IdResources.btn_enable_auto_authorize_permission);
            flashButton.setFlashColor(Color.parseColor("#FFD700"));
            flashButton.setAlpha(0);
            ObjectAnimator bottom1Alpha = ObjectAnimator.ofFloat(flashButton, View.ALPHA, new float[]{0f, 1f}).setDuration(200L);
            ObjectAnimator bottom1TranslateY = ObjectAnimator.ofFloat(flashButton, View.TRANSLATION_Y,
                    new float[]{80f, 0f}).setDuration(200L);

            // Close button
            View closeView = findViewById(IdResources.iv_close);
            closeView.setAlpha(0);
            ObjectAnimator closeAlpha = ObjectAnimator.ofFloat(closeView, View.ALPHA, new float[]{0f, 1f}).setDuration(200L);

            // before() waits only for the play() animator, rocketTransLateX. The ring therefore
            // fades in at about 1000 ms even though the scale pulses in the same set never end.
            AnimatorSet rocketAnimatorSet = new AnimatorSet();
            rocketAnimatorSet.play(rocketTransLateX)
                    .with(rocketTransLateY)
                    .with(rocketRotationX)
                    .with(rocketRotationY)
                    .before(ringAlpha);
            rocketAnimatorSet.start();

            AnimatorSet desc1Set = new AnimatorSet();
            // after(long) delays the set's start, giving the timeline: title 1500 ms, desc1 1800,
            // desc2 2000, desc3 2200, bottom text 2400, button 2600, close icon 5000.
            desc1Set.play(placeHolderTransLateY)
                    .with(placeHolderAlpha)
                    .after(1500);
            desc1Set.start();

            AnimatorSet desc2Set = new AnimatorSet();
            desc2Set.play(desc1TransLateX)
                    .with(desc1Alpha)
                    .after(1800);
            desc2Set.start();

            AnimatorSet desc3Set = new AnimatorSet();
            desc3Set.play(desc2TransLateX)
                    .with(desc2Alpha)
                    .after(2000);
            desc3Set.start();

            AnimatorSet desc4Set = new AnimatorSet();
            desc4Set.play(desc3TransLateX)
                    .with(desc3Alpha)
                    .after(2200);
            desc4Set.start();

            AnimatorSet desc5Set = new AnimatorSet();
            desc5Set.play(descBottomTransLateY)
                    .with(descBottomAlpha)
                    .after(2400);
            desc5Set.start();

            AnimatorSet bottomAnimatorSet = new AnimatorSet();
            bottomAnimatorSet.play(bottom1TranslateY)
                    .with(bottom1Alpha)
                    .after(2600);
            bottomAnimatorSet.start();

            // Close button
            AnimatorSet closetSet = new AnimatorSet();
            // The close icon appears only at 5000 ms, well after the button, so the page cannot be
            // dismissed from the icon during the intro.
            closetSet.play(closeAlpha)
                    .after(5000);
            closetSet.start();

            // Ends the rocket set at 2800 ms. This stops the infinite scale pulse and snaps every
            // animator in the set to its final value.
            new Handler().postDelayed(rocketAnimatorSet::end, 2800);
        }

        // Registered for EmptyHolder events handled by onSelfDestroyUpdate; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Marks that accessibility is being authorized for auto permission. The flag is cleared in
        // onSelfDestroyUpdate and by the cancel dialog's give-up button.
        AppPrefs.setIsAuthorizingAccessibilityForAutoPermission(this, true);

        // Open permission setting directly if passed a param
        if (getIntent().getBooleanExtra(EXTRA_BOOLEAN_AUTHORIZE_DIRECTLY, false)) {
            // Runs only after EventBus registration and the flag above, so the direct path sees
            // the same state as a manual tap.
            mEnableButton.performClick();
        }

        ScriptLoader.getInstance(this).preloadScript();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the permission item list on every resume, such as after coming back from system
        // settings.
        PermissionItemFactory.initPermissions(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters only when registered, so a destroy without registration is a no-op.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    /**
     * If accessibility is already on, goes straight to PermissionGrantActivity. Otherwise it opens
     * the accessibility guide and records the attempt in both the local flag and flowStep for
     * onStart to check on return.
     */
    public final void authorizeOrOpenSettings() {
        if (PermissionGuide.isAccessibilityGranted(this)) {
            Intent intent = new Intent(AutoPermissionAuthorizeConfirmActivity.this, PermissionGrantActivity.class);
            startActivity(intent);
        } else {
            AnalyticsTracker.getInstance().track();
            AnalyticsTracker.getInstance().track();
            PermissionGuide.openAccessibilityGuide(this);
            mGrantingAccessibilityBeforeAutoAuthorize = true;

            // flowStep 3 tells onStart that the user left for accessibility settings from this
            // screen. onStart resets it to 0 once acted upon.
            PermissionGuideManager.getInstance(this).flowStep = 3;
        }
    }

    /**
     * Handled on the main thread. The CLEAR_TOP and SINGLE_TOP relaunch clears activities above
     * this one and delivers onNewIntent, which finishes it. It then opens MainActivity and clears
     * the authorizing flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfDestroyUpdate(EmptyHolder emptyHolder) {
        Intent intent = new Intent(AutoPermissionAuthorizeConfirmActivity.this, AutoPermissionAuthorizeConfirmActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();

        JalmeTixManager.getInstance().createCallback();

        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);

        AppPrefs.setIsAuthorizingAccessibilityForAutoPermission(this, false);
    }

    /**
     * Every finish path runs this check. For example, the onStart landing path finishes only when
     * no guide is needed, so the permission center is not opened there, while giving up in the
     * cancel dialog opens it if guidance is still needed and the extra was true.
     */
    @Override
    public void finish() {
        super.finish();
        if (getIntent().getBooleanExtra(EXTRA_BOOLEAN_OPEN_PERMISSION_CENTER_IF_FAIL, false)
                && PermissionItemFactory.needsPermissionGuide(this)) {
            Intent intent = new Intent(AutoPermissionAuthorizeConfirmActivity.this, PermissionCenterActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; it asks for confirmation through the cancel dialog, the
        // same as the close icon.
        new CancelConfirmDialogFragment().showHost(this, "CancelAuthorizeConfirmDialogFragment");
    }

    public void onCloseClick(View view) {
        new CancelConfirmDialogFragment().showHost(this, "CancelAuthorizeConfirmDialogFragment");
    }

    /**
     * Any relaunch of an existing instance closes it instead of refreshing it.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        finish();
    }

    /**
     * Checks run in order: retry suggestion, leaving when nothing needs guidance (which returns
     * early), then continuing to the grant screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The user came back from the accessibility guide without granting it, so a retry dialog
        // is offered once and the flag is reset.
        if (mGrantingAccessibilityBeforeAutoAuthorize && !PermissionGuide.isAccessibilityGranted(this)) {
            SuggestRetryGrantAccessibilityServiceDialogActivity.start(this);
            mGrantingAccessibilityBeforeAutoAuthorize = false;
        }

        // No permission needs guidance, so the flow is complete. It goes to LandingActivity,
        // finishes, and resets flowStep so a later start does not reuse step 3.
        if (!PermissionItemFactory.needsPermissionGuide(this)) {
            JalmeTixManager.getInstance().createCallback();

            Intent intent = new Intent(this, LandingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            mPermissionHandler.flowStep = 0;
            return;
        }

        // Applies only when GenericRom.hasVersion() is true and accessibility is granted. flowStep
        // 3 is then reset to 0 after the jump so the grant screen is opened once.
        if (GenericRom.hasVersion() && PermissionGuide.isAccessibilityGranted(this)) {
            if (PermissionGuideManager.getInstance(this).flowStep == 3) {
                logger.debug("jump to PermissionGrantActivity");
                Intent intent = new Intent(this, PermissionGrantActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                mPermissionHandler.flowStep = 0;
            }
        }
    }

    /**
     * Confirmation shown on back or close. The negative button clears the authorizing flag and
     * finishes the host, which may open the permission center through finish(). The positive
     * button reruns authorizeOrOpenSettings.
     */
    public static class CancelConfirmDialogFragment extends AlertDialogFragment<AutoPermissionAuthorizeConfirmActivity> {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
            builder.setTitle(StringResources.title_sure_to_cancel_authorize);
            builder.messageResId = StringResources.text_grant_accessibility_permission_retry;
            builder.setNegativeButton(StringResources.give_realtime_protection,
                    (dialog, which) -> {
                        AppPrefs.setIsAuthorizingAccessibilityForAutoPermission(getActivity(), false);
                        // requireNonNull throws if the fragment is no longer attached to an
                        // activity when the button fires.
                        Objects.requireNonNull(getActivity()).finish();
                    });
            builder.setPositiveButton(StringResources.authorize_now,
                    this::onAuthorizeNowClicked);
            return builder.create();
        }

        /**
         * Casts the host to this activity; the fragment is only shown from
         * AutoPermissionAuthorizeConfirmActivity in this code.
         */
        public void onAuthorizeNowClicked(DialogInterface dialog, int which) {
            ((AutoPermissionAuthorizeConfirmActivity) getActivity()).authorizeOrOpenSettings();
        }

        @Override
        public void onStart() {
            super.onStart();

            Context context = getContext();
            if (context != null) {
                AlertDialog dialog = (AlertDialog) getDialog();
                // Done in onStart because AlertDialog buttons exist only after the dialog has been
                // shown, which super.onStart does; the null check skips it when detached.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, ColorResources.th_text_light_gray));
            }
        }
    }

}
