/*
 * Shows a non-cancelable cleaning dialog hosted by an activity. start packs a message, an ad
 * placement string and a hide flag into the launching Intent, showCleanDialog copies them into the
 * fragment's arguments, and the fragment reads them back to build its view. The dialog spins a fan
 * icon for three seconds under the deleting text, then swaps in the message and a check icon,
 * hides the ad container and requests a native banner ad when a placement string was given. If the
 * close icon was hidden, it is shown again two seconds later through a main-looper handler. Both
 * the close icon and dismissal finish the host activity.
 */
package com.jalmetix.boost.mireria.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.core.Logger;
import app.ads2.AdManager;
import ads.presenter.NativeAdPresenter;
import app.ui.tab.BaseActivity;
import app.ui.dialog.AlertDialogFragment;

public class CleanCommonDialogActivity extends BaseActivity {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers without an activity context, such as a service, start
     * this screen; the three extra keys must match those read in showCleanDialog.
     */
    public static void start(Context context, String msg, String adPresenterStr, boolean hideClearIcon) {
        Intent intent = new Intent(context, CleanCommonDialogActivity.class);
        intent.putExtra("message", msg);
        intent.putExtra("ad_presenter_string", adPresenterStr);
        intent.putExtra("hide_close_icon", hideClearIcon);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Does nothing without an intent; the extras are forwarded as fragment arguments so
     * onCreateDialog and onDialogKey can read them.
     */
    @Override
    public void showCleanDialog() {
        Intent intent = getIntent();
        if (intent != null) {
            String msg = intent.getStringExtra("message");
            String adPresenterStr = intent.getStringExtra("ad_presenter_string");
            boolean hideClearIcon = intent.getBooleanExtra("hide_close_icon", false);
            CleanCommonDialogFragment dialogFragment = new CleanCommonDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", msg);
            bundle.putString("ad_presenter_string", adPresenterStr);
            bundle.putBoolean("hide_close_icon", hideClearIcon);
            dialogFragment.setArguments(bundle);
            dialogFragment.showHost(this, "CleanCommonDialogFragment");
        }
    }

    public static class CleanCommonDialogFragment extends AlertDialogFragment {

        /**
         * Replaces the deleting text when the fan animation ends; a null or empty value keeps the
         * deleting text.
         */
        public String mMsg;

        /**
         * Ad placement handed to AdManager; an empty value means no ad is requested.
         */
        public String mAdPresenterStr;

        /**
         * Only non-null values are destroyed at animation end and forwarded by resumeAd and
         * pauseAd.
         */
        public NativeAdPresenter mAdPresenter;

        public LinearLayout mAdFrameLayout;

        /**
         * Assigned only when the icon is hidden at creation; the delayed reveal returns early
         * while this is null, so a visible icon is left as inflated.
         */
        public ImageView mCloseIcon;

        /**
         * Created on the first animation end and cleared in onDismiss.
         */
        public CleanCommonHandler mCommonHandler;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Back presses and outside touches do not cancel the dialog, so leaving goes through
            // the close icon or a dismissal.
            super.setCancelable(false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                mMsg = bundle.getString("message");
                mAdPresenterStr = bundle.getString("ad_presenter_string");
            }
            @SuppressLint("InflateParams")
            final View view = View.inflate(getContext(), LayoutRes.dialog_common_clean, null);
            // Defaults to false when there are no arguments.
            boolean hideCloseIcon = false;
            Bundle arguments = getArguments();
            if (arguments != null) {
                hideCloseIcon = arguments.getBoolean("hide_close_icon", false);
            }
            // Hidden mode removes the broom icon, the app name and the close icon, so the user
            // must wait for the delayed reveal.
            if (hideCloseIcon) {
                View broomIcon = view.findViewById(IdRes.iv_broom);
                View appNameIcon = view.findViewById(IdRes.tv_app_name);
                broomIcon.setVisibility(View.GONE);
                appNameIcon.setVisibility(View.GONE);
                mCloseIcon = view.findViewById(IdRes.iv_close);
                mCloseIcon.setVisibility(View.GONE);
            }
            mAdFrameLayout = view.findViewById(IdRes.ll_ad_container);
            final ImageView ivFan = view.findViewById(IdRes.iv_fan);
            final TextView tvDesc = view.findViewById(IdRes.tv_desc);
            tvDesc.setText(StringResources.deleting);
            // 7200 degrees over 3000 ms is twenty full turns, slowing toward the end under the
            // DecelerateInterpolator.
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(ivFan, View.ROTATION, 0f, 7200f).setDuration(3000L);
            rotationAnimator.setInterpolator(new DecelerateInterpolator());
            rotationAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (TextUtils.isEmpty(mMsg)) {
                        LOG.debug("Empty msg");
                    } else {
                        tvDesc.setText(mMsg);
                    }
                    ivFan.setImageResource(DrawableRes.ic_vector_check_primary);
                    final Context context = getContext();
                    // getContext is null once the fragment is detached; the ad steps are then
                    // skipped, while the check icon and the close icon reveal still run.
                    if (context != null) {
                        if (mAdPresenter != null) {
                            mAdPresenter.destroy(context);
                        }
                        mAdFrameLayout.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(mAdPresenterStr)) {
                            LOG.debug("mAdPresenterStr is empty, don't show ads");
                        } else {
                            // The created ad is not kept; mAdPresenter is cleared so resumeAd and
                            // pauseAd do nothing afterwards.
                            AdManager.getInstance().createNativeBannerAd(context, mAdPresenterStr);
                            mAdPresenter = null;
                            LOG.debug("Create AdPresenter from AD_PRESENTER_APK_CLEAN_DIALOG is null");
                        }
                    }
                    if (mCommonHandler == null) {
                        mCommonHandler = new CleanCommonHandler();
                    }
                    // Runs 2000 ms after the fan stops; onDismiss removes pending callbacks so
                    // this never touches a dismissed dialog.
                    mCommonHandler.postDelayed(() -> {
                        if (mCloseIcon == null) {
                            return;
                        }
                        mCloseIcon.setVisibility(View.VISIBLE);
                    }, 2000);
                }
            });
            rotationAnimator.start();
            // Finishes the host activity directly instead of only dismissing the dialog.
            view.findViewById(IdRes.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.titleMode = 8;
            builder.customView = view;
            Dialog dialog = builder.create();
            dialog.setOnKeyListener(this::onDialogKey);

            return dialog;
        }

        /**
         * Consumes the event only for the back key in hidden mode; e.g. with the hide flag false
         * and KEYCODE_BACK it returns false, leaving default key handling in place.
         */
        public boolean onDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            Bundle bundle = getArguments();
            boolean hideClearIcon = bundle != null && bundle.getBoolean("hide_close_icon", false);
            return hideClearIcon && keyCode == KeyEvent.KEYCODE_BACK;
        }

        /**
         * Forwards onDisplay to the presenter; it is a no-op while mAdPresenter is null.
         */
        public void resumeAd() {
            if (mAdPresenter != null) {
                mAdPresenter.onDisplay(getContext());
            }
        }

        /**
         * Forwards onRelease to the presenter; it is a no-op while mAdPresenter is null.
         */
        public void pauseAd() {
            if (mAdPresenter != null) {
                mAdPresenter.onRelease(getContext());
            }
        }

        /**
         * Pending reveals are dropped before finishing, so the host activity does not outlive the
         * dialog and no delayed runnable fires afterwards.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (mCommonHandler != null) {
                mCommonHandler.removeCallbacksAndMessages(null);
                mCommonHandler = null;
            }
            finishActivity();
        }

        /**
         * Bound to the main looper, so posted runnables touch views on the UI thread whichever
         * thread creates the handler.
         */
        public static class CleanCommonHandler extends Handler {
            public CleanCommonHandler() {
                super(Looper.getMainLooper());
            }
        }

    }

    public static final Logger LOG = Logger.createLogger(CleanCommonDialogActivity.class);

}
