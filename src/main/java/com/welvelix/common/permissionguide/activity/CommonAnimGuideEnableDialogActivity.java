/*
 * Shows a full-screen guide page with a Lottie animation, an optional app icon, an HTML message
 * and a tap label, and is started only through launch(). The text travels in Intent extras, but
 * the indicator position travels through the static sHighlightLayoutParams, so launch() must set
 * it before the activity is created, and a second launch overwrites it. When "got it" is tapped
 * with a position set, the dialog panel is hidden and an indicator is placed over a transparent
 * backdrop, and the page is scheduled to close 2000 ms later. onDestroy stops the animation and
 * clears the static field.
 */
package com.welvelix.common.permissionguide.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.common.core.permission.LayoutIds;
import app.permission.PermissionManager;
import app.common.core.permission.ViewIds;
import guide.dialog.listener.FinishActivityClickListener;
import guide.dialog.listener.FinishIfNotFinishingRunnable;
import app.ui.tab.ThemedActivity;
import app.util.PermissionGuide;

public class CommonAnimGuideEnableDialogActivity extends ThemedActivity {

    // Where the indicator is shown after "got it"; when null the page just closes
    public static RelativeLayout.LayoutParams sHighlightLayoutParams;

    /**
     * Kept as a field so onDestroy can cancel the animation that onCreate started.
     */
    public LottieAnimationView mLottieAnimationView;

    public static void launch(Context context, boolean shouldShowAppIcon,
                              CharSequence message, String messageTapOne,
                              RelativeLayout.LayoutParams highlightLayoutParams) {
        Intent intent = new Intent(context, CommonAnimGuideEnableDialogActivity.class);
        // Needed because the caller may pass a non-activity context, and starting an activity from
        // one without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ShouldShowAppIcon", shouldShowAppIcon);
        intent.putExtra("Message", message);
        intent.putExtra("TapOneWord", messageTapOne);

        // Stored before startActivity so the value is already in place when the new instance's
        // click handler reads it.
        sHighlightLayoutParams = highlightLayoutParams;

        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero transitions suppress the closing animation, matching the suppressed opening
        // animation in onCreate.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the opening animation is suppressed.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_common_anim_guide_enable);

        mLottieAnimationView = findViewById(ViewIds.lottie_animation);

        // Defaults to false, so the icon stays hidden when the extra is missing.
        final boolean shouldShowAppIcon = getIntent().getBooleanExtra("ShouldShowAppIcon", false);
        final CharSequence message = getIntent().getCharSequenceExtra("Message");
        final String messageTapOne = getIntent().getStringExtra("TapOneWord");

        View gotItButton = findViewById(ViewIds.btn_got_it);
        gotItButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The check runs at click time, not at creation, so the static value read is
                // whatever is current when the user taps.
                if (sHighlightLayoutParams != null) {
                    findViewById(ViewIds.rl_dialog).setVisibility(View.GONE);

                    View contentView = findViewById(ViewIds.rl_content_view);
                    contentView.setBackgroundColor(Color.TRANSPARENT);
                    // A tap anywhere on the now transparent backdrop closes the page before the
                    // timed close.
                    contentView.setOnClickListener(new FinishActivityClickListener(CommonAnimGuideEnableDialogActivity.this));
                    View indicatorView = findViewById(ViewIds.rl_indicator);
                    indicatorView.setVisibility(View.VISIBLE);
                    indicatorView.setLayoutParams(sHighlightLayoutParams);
                    indicatorView.requestLayout();

                    // The no-argument Handler posts to the current thread's looper, here the main
                    // thread, and the runnable runs after 2000 ms with this activity.
                    new Handler().postDelayed(new FinishIfNotFinishingRunnable(CommonAnimGuideEnableDialogActivity.this), 2000L);
                } else {
                    finish();
                }
            }
        });

        ImageView appIconImageView = findViewById(ViewIds.iv_icon);
        TextView messageTextView = findViewById(ViewIds.tv_desc);
        TextView messageTapTwoTextView = findViewById(ViewIds.tv_tap_two);

        if (!shouldShowAppIcon) {
            appIconImageView.setVisibility(View.GONE);
        } else {
            appIconImageView.setVisibility(View.VISIBLE);
            // The shared config is cast to PermissionCard, so a config of any other type throws
            // ClassCastException here.
            PermissionGuide.PermissionCard permissionCard = (PermissionGuide.PermissionCard) PermissionManager.getInstance().getConfig();
            appIconImageView.setImageDrawable(permissionCard.getIcon());
        }

        // The message must be non-null because toString() is called on it, and its HTML markup is
        // rendered by fromHtml.
        messageTextView.setText(Html.fromHtml(message.toString()));

        // The launch argument named for "tap one" is shown in the view with the tap_two id.
        messageTapTwoTextView.setText(messageTapOne);

        mLottieAnimationView.playAnimation();
    }

    @Override
    public void onDestroy() {
        if (mLottieAnimationView != null) {
            mLottieAnimationView.cancelAnimation();
        }
        // Cleared so a later launch without a position does not reuse these layout params.
        sHighlightLayoutParams = null;
        super.onDestroy();
    }
}
