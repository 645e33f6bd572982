/*
 * Shows a how-to dialog for enabling anti-killed that cannot be dismissed by back press or outside
 * touch, and finishes its host activity when the dialog goes away. showGuideDialog creates the
 * fragment, and onCreateDialog builds a two-step HTML message and a custom header whose views are
 * looked up once the layout is inflated. Those views and two slide animations are kept in fields
 * so onResume can start the slide-down after a two-second delay and onPause can stop it. The
 * listeners attached to the two animations are each given the fragment itself.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.permission.AnimationIds;
import app.permission.PermissionManager;
import app.permission.ResourceIds;
import app.permission.StringIds;
import app.permission.ViewIds;
import guide.dialog.listener.AnimationEndShowListener;
import guide.dialog.listener.AnimationStartHideListener;
import app.ui.dialog.AlertDialogFragment;
import shared.common.base.ui.activity.DialogHostActivity;
import app.util.PermissionGuide;

/**
 * used to dialog to guide enable anti-killed
 */

public class MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity extends DialogHostActivity {

    @Override
    public void showGuideDialog() {
        // setCancelable(false) keeps back presses and outside touches from dismissing the dialog.
        MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment fragment = new MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment();
        fragment.setCancelable(false);
        fragment.showHost(this, "HowToDoDialogFragment");
    }

    public static class MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment extends AlertDialogFragment {

        /**
         * Both views stay null until onCustomViewInflated runs; onResume and the runnable use
         * appScreenView, so the layout must be inflated before the fragment resumes.
         */
        public View appScreenView;
        public ImageView lockIconView;

        /**
         * Both animations are loaded again on every onCreateDialog call, and their listeners are
         * attached only in the inflation callback.
         */
        public Animation slideDownAnimation;
        public Animation slideUpAnimation;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The cast requires the manager's config to be a PermissionGuide.PermissionCard; any
            // other type throws ClassCastException here, before the dialog is built.
            final PermissionGuide.PermissionCard config = (PermissionGuide.PermissionCard) PermissionManager.getInstance().getConfig();
            String descriptionString;
            StringBuilder twoStepsString = new StringBuilder();
            // The two steps are joined with an HTML line break, which Html.fromHtml below turns
            // into a newline; the second step fills its format argument with the card's title.
            twoStepsString.append(getString(StringIds.dialog_msg_miui_how_to_anti_killed_1)).append("<br>");
            twoStepsString.append(getString(StringIds.dialog_msg_miui_how_to_anti_killed_2, config.getTitle()));
            descriptionString = twoStepsString.toString();

            slideDownAnimation = AnimationUtils.loadAnimation(getContext(), AnimationIds.miui_anti_killed_slide_down);
            slideUpAnimation = AnimationUtils.loadAnimation(getContext(), AnimationIds.miui_anti_killed_slide_up);

            final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.customLayoutId = ResourceIds.dialog_title_anti_killed_miui;
            builder.contentCallback = new AlertDialogFragment.Builder.CustomViewCallback() {
                        @Override
                        public void onCustomViewInflated(View view) {
                            ((ImageView)view.findViewById(ViewIds.iv_background_panel)).setColorFilter(config.getBackgroundColor());
                            lockIconView = view.findViewById(ViewIds.iv_lock_icon);
                            ((ImageView)view.findViewById(ViewIds.iv_app_icon)).setImageDrawable(config.getIcon());
                            ((ImageView)view.findViewById(ViewIds.iv_app)).setImageDrawable(config.getImage());
                            appScreenView = view.findViewById(ViewIds.v_app_screen);

                            // Each listener receives this fragment so it can reach the view and
                            // animation fields above when its animation starts or ends.
                            slideDownAnimation.setAnimationListener(new AnimationStartHideListener(MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment.this));
                            slideUpAnimation.setAnimationListener(new AnimationEndShowListener(MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment.this));

                        }
                    };
            builder.titleStyle = AlertDialogFragment.TitleStyle.BIG;
            builder.setTitle(StringIds.dialog_title_how_to_anti_killed);
            builder.message = Html.fromHtml(descriptionString);
            // No click handler is attached; any cleanup on close goes through onDismiss.
            builder.setPositiveButton(StringIds.got_it, null);
            return builder.create();
        }

        /**
         * This is kept as a single instance so onPause can remove exactly this callback from the
         * view's queue.
         */
        public final Runnable animationStarter = new Runnable() {
            @Override
            public void run() {
                appScreenView.startAnimation(slideDownAnimation);
            }
        };

        @Override
        public void onResume() {
            super.onResume();
            // Each resume schedules the slide-down 2000 ms later; this relies on appScreenView
            // having been set by the inflation callback.
            appScreenView.postDelayed(animationStarter, 2000);
        }

        @Override
        public void onPause() {
            // Clearing the animation and removing the pending runnable stop a slide from running
            // or starting while paused; the next onResume schedules it again.
            appScreenView.clearAnimation();
            appScreenView.removeCallbacks(animationStarter);
            super.onPause();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            // getActivity() returns null once the fragment is detached, so the host is finished
            // only while the fragment is still attached.
            final Activity hostActivity = getActivity();
            if (hostActivity != null) {
                hostActivity.finish();
            }
        }
    }
}
