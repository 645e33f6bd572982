/*
 * Hosts the accessibility guide dialog. It reads the guide video config, derives the video's
 * height-to-width ratio, and passes it with the URL to the dialog fragment in its arguments. The
 * fragment sizes the video and its placeholder, picks a description string by EMUI and Android
 * version, and plays the video inline on a loop. Tapping the video opens the full-screen player
 * for a result, and RESULT_OK there finishes this activity. An optional config disables the open
 * button while a GuideCountdownTimer based on the video length runs. Dismissing the dialog by any
 * route finishes the host.
 */
package com.jalmetix.boost.permissiongranter.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.welvelix.common.ui.view.CircularProgressBar;

import shared.boost.app.IdResources;
import shared.boost.app.LayoutResources;
import app.StringResources;
import app.core.Logger;
import app.accessibility.AccessibilityGuideVideoManager;
import app.accessibility.ToastHelper;
import app.permission.model.ItemRecord;
import app.permission.ui.timer.GuideCountdownTimer;
import app.remoteconfig.ConfigManager;
import shared.common.base.ui.activity.DialogHostActivity;
import app.ui.dialog.AlertDialogFragment;
import device.rom.EmuiRom;

import java.util.Objects;

public class EnableAccessibilityGuideDialogActivity extends DialogHostActivity {
    public static final Logger logger = Logger.fromClass(EnableAccessibilityGuideDialogActivity.class);

    /**
     * Matched in onActivityResult to recognise the full-screen player's result.
     */
    private static final int REQUEST_CODE_VIEW_GUIDE_VIDEO = 1001;

    /**
     * NEW_TASK allows starting this from a non-activity context such as a service.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EnableAccessibilityGuideDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void showGuideDialog() {
        ItemRecord record = AccessibilityGuideVideoManager.getInstance(this).getGuideVideoConfig();

        String videoUrl = null;
        double videoRatio = 0.0;
        if (record != null) {
            videoUrl = record.label;
            // Double division: status 1920 over count 1080 gives about 1.78, used as height per
            // unit width. A count of 0 yields Infinity or NaN rather than an exception.
            videoRatio = record.status * 1.0 / record.count;
        }

        HuaweiAccessibilityGuideDialogFragment fragment = new HuaweiAccessibilityGuideDialogFragment();
        Bundle args = new Bundle();
        args.putString("video_url", videoUrl);
        args.putDouble("video_ratio", videoRatio);
        fragment.setArguments(args);
        // Not cancelable, so back and outside taps do not close it; the open button does.
        fragment.setCancelable(false);
        fragment.showHost(this, "HuaweiAccessibilityGuideDialogFragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK means the user chose go-authorize in the player, so this guide closes too. Any
        // other result leaves the dialog up.
        if (requestCode == REQUEST_CODE_VIEW_GUIDE_VIDEO) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static class HuaweiAccessibilityGuideDialogFragment extends AlertDialogFragment<EnableAccessibilityGuideDialogActivity>
            implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

        /**
         * Fragment state filled in onCreateView; onPrepared and onError read the views and the
         * button later.
         */
        public String mVideoUrl;

        public VideoView mVideoView;

        public View mPlaceHolderView;

        public View mVideoContainerView;

        public Button mOpenButton;

        public CountDownTimer mCountDownTimer;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(LayoutResources.dialog_huawei_accessibility_guide, container);

            Bundle args = getArguments();
            mVideoUrl = args.getString("video_url");
            double videoMenuRatio = args.getDouble("video_ratio");
            mVideoContainerView = view.findViewById(IdResources.v_video_guide_container);
            mPlaceHolderView = view.findViewById(IdResources.v_guide_placeholder);
            TextView descTextView = view.findViewById(IdResources.tv_guide_desc);

            mVideoView = view.findViewById(IdResources.vv_accessibility);
            ViewGroup.LayoutParams vlp = mVideoView.getLayoutParams();
            // The height comes from the width in the layout params, not a measured width. For
            // example, a width of 900 with ratio 0.5 gives a height of 450.
            vlp.height = (int) ((double) vlp.width * videoMenuRatio);
            mVideoView.setLayoutParams(vlp);

            ViewGroup.LayoutParams plp = mPlaceHolderView.getLayoutParams();
            plp.height = (int) ((double) plp.width * videoMenuRatio);
            mPlaceHolderView.setLayoutParams(plp);

            CircularProgressBar progressBar = view.findViewById(IdResources.progress_bar);
            progressBar.setIndeterminate(true);

            // The O-era text is the default. EMUI on exactly O keeps it, EMUI on P or later
            // switches to the 9_10 text, and non-EMUI devices keep the default.
            int resId = StringResources.msg_hint_grant_accessibility_permission_desc_huawei_8;
            if (EmuiRom.isEmui()) {
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt == Build.VERSION_CODES.O) {
                    resId = StringResources.msg_hint_grant_accessibility_permission_desc_huawei_8;
                } else if (sdkInt >= Build.VERSION_CODES.P) {
                    resId = StringResources.msg_hint_grant_accessibility_permission_desc_huawei_9_10;
                }
            }
            descTextView.setText(Html.fromHtml(getString(resId)));

            mOpenButton = view.findViewById(IdResources.btn_open);
            // dismiss() triggers onDismiss, which finishes the host activity before the
            // accessibility guide toast is shown.
            mOpenButton.setOnClickListener(v -> {
                dismiss();
                ToastHelper.showAccessibilityGuide();
            });


            try {
                mVideoView.setOnPreparedListener(this);
                mVideoView.setOnErrorListener(this);
                logger.debug("load video from uri:" + mVideoUrl);
                // With no URL the whole video area is hidden. Otherwise the video loads inline and
                // tapping its container opens the full-screen player for a result.
                if (TextUtils.isEmpty(mVideoUrl)) {
                    mVideoContainerView.setVisibility(View.GONE);
                } else {
                    mVideoView.setVideoURI(Uri.parse(mVideoUrl));
                    mVideoContainerView.setOnClickListener(v -> {
                        Intent intent = new Intent(getActivity(), EnableAccessibilityFullScreenVideoPlayActivity.class);
                        Objects.requireNonNull(getActivity()).startActivityForResult(intent, REQUEST_CODE_VIEW_GUIDE_VIDEO);
                    });
                    // Countdown mode shows the watch-video text and disables the button.
                    // onPrepared starts the timer, and onError re-enables the button.
                    boolean countDown = ConfigManager.getConfig().getBoolean("app", "ShowCountDownOnAccessibilityGuideDialog", false);
                    if (countDown) {
                        mOpenButton.setText(StringResources.comment_watch_guide_vidoe);
                        mOpenButton.setEnabled(false);
                    }
                }
                mVideoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
                mVideoView.requestFocus();
            } catch (Exception e) {
                logger.error(e);
                // Any failure while wiring the video closes the host activity as well.
                Objects.requireNonNull(getActivity()).finish();
            }

            return view;
        }

        /**
         * Finishes the host unless it is already finishing, for example when onActivityResult
         * finished it first.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            logger.debug("==> onDismiss");
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
            logger.warn("==> onError:" + i + ", extra");
            mOpenButton.setEnabled(true);
            mOpenButton.setText(StringResources.got_it);
            return true;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            logger.debug("==> onPrepared");
            mediaPlayer.setLooping(true);
            mPlaceHolderView.setVisibility(View.GONE);
            mVideoView.start();
            if (!mOpenButton.isEnabled()) {
                int duration = mVideoView.getDuration();
                // A duration of 0 or less, meaning unknown, starts no timer, so the button stays
                // disabled.
                if (duration > 0) {
                    // Cancels any earlier timer so repeated prepare callbacks do not leave two
                    // timers running.
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    mCountDownTimer = new GuideCountdownTimer(this, duration, 1000L);
                    mCountDownTimer.start();
                }
            }
        }
    }
}
