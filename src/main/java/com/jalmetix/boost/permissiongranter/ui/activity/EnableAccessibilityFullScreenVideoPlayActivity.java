package com.jalmetix.boost.permissiongranter.ui.activity;

import app.core.Logger;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import app.AppAnimations;
import shared.boost.app.ColorResources;
import shared.boost.app.IdResources;
import shared.boost.app.LayoutResources;
import app.ui.activity.BaseActivity;
import app.accessibility.AccessibilityGuideVideoManager;
import app.accessibility.ToastHelper;
import app.permission.model.ItemRecord;
import device.rom.EmuiRom;
import app.startup.helper.RemoteConfigReader;

public class EnableAccessibilityFullScreenVideoPlayActivity extends BaseActivity {
    public static final Logger logger = Logger.fromClass(EnableAccessibilityFullScreenVideoPlayActivity.class);

    public VideoView videoView;

    public View mActionView;

    public View mCoverView;

    public final String getRawVideoUri(String defaultVideoUrl) {
        if (!defaultVideoUrl.startsWith("raw://")) {
            return null;
        }
        if (!EmuiRom.isEmui() || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Raw videos are only resolved on EMUI with Android O and above
            return null;
        }
        String videoName = defaultVideoUrl.substring("raw://".length());
        int resId = getResources().getIdentifier(videoName, "raw", getPackageName());
        if (resId == 0) {
            return null;
        }
        return "android.resource://" + getPackageName() + "/" + resId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_full_screen_video_play_activity);
        ItemRecord record = AccessibilityGuideVideoManager.getInstance(this).getGuideVideoConfig();
        // Without a video config there is nothing to play, so the screen closes before any view is
        // wired.
        if (record == null) {
            finish();
            return;
        }

        mActionView = findViewById(IdResources.action_view);
        mCoverView = findViewById(IdResources.cover_view);

        ((Button) findViewById(IdResources.btn_watch_again)).setOnClickListener(v -> {
            // Hides the controls, removes the dim cover set by showControls, and replays from the
            // player's current state.
            mActionView.setVisibility(View.GONE);
            mCoverView.setBackgroundColor(ContextCompat.getColor(EnableAccessibilityFullScreenVideoPlayActivity.this, ColorResources.transparent));
            videoView.start();
        });

        ((Button) findViewById(IdResources.btn_go_authorize)).setOnClickListener(v -> {
            // The result is set before finish so the caller's onActivityResult sees RESULT_OK.
            setResult(RESULT_OK);
            finish();
            ToastHelper.showAccessibilityGuide();
        });

        String defaultVideoUrl = record.label;
        videoView = findViewById(IdResources.video_view);
        videoView.setVideoURI(Uri.parse(defaultVideoUrl));
        videoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        videoView.requestFocus();
        videoView.setOnCompletionListener(mediaPlayer -> {
            if (RemoteConfigReader.isShowAccessibilityGuideVideoDirectly()) {
                showControls();
            } else {
                finish();
            }
        });
        videoView.setOnPreparedListener(mediaPlayer -> videoView.start());
        // Returning true marks the error as handled, so VideoView shows no default error dialog;
        // the screen just closes.
        videoView.setOnErrorListener((mediaPlayer, i, i1) -> {
            finish();
            return true;
        });

        try {
            logger.debug("load video from uri");
            if (TextUtils.isEmpty(defaultVideoUrl)) {
                finish();
                return;
            }
            // A null result means the URL is not a resolvable raw resource, so the label is played
            // as it is.
            String url = getRawVideoUri(defaultVideoUrl);
            if (url == null) {
                url = defaultVideoUrl;
            }
            videoView.setVideoURI(Uri.parse(url));
        } catch (Exception e) {
            logger.error(e);
            finish();
        }
    }

    /**
     * Slides the controls up from the bottom and darkens the cover behind them.
     */
    public final void showControls() {
        Animation animation = AnimationUtils.loadAnimation(this, AppAnimations.bottom_up);
        mActionView.startAnimation(animation);
        mActionView.setVisibility(View.VISIBLE);
        mCoverView.setBackgroundColor(ContextCompat.getColor(EnableAccessibilityFullScreenVideoPlayActivity.this, ColorResources.half_transparent_black));
    }

    @Override
    public void onBackPressed() {
        // When the controls-after-playback config is on, back is ignored, so the user must leave
        // through one of the two buttons.
        if (!RemoteConfigReader.isShowAccessibilityGuideVideoDirectly()) {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
