/*
 * Shows a torch screen where a fresh launch, each new intent and each tap on the image toggle the
 * device flashlight through a TorchController picked by API level. toggleFlashlight is the one
 * path that changes the light. It toggles, vibrates when the light comes on, swaps the image and
 * posts the new state on the default EventBus. The on/off state survives recreation through the
 * "flashlight_on" saved-state flag, and onDestroy switches a lit torch off.
 */
package com.jalmetix.boost.toolbar.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import app.IdRes;
import app.LayoutRes;
import app.ColorRes;
import app.DrawableRes;
import app.core.Logger;
import app.flashlight.CameraFlashlight;
import app.flashlight.Camera2Flashlight;
import app.flashlight.TorchController;
import app.ui.activity.BaseActivity;
import app.util.CommonUtils;
import app.util3.FlagHolder;

import org.greenrobot.eventbus.EventBus;

public class FlashlightActivity extends BaseActivity implements View.OnClickListener {
    public static final Logger LOG = Logger.createLogger(FlashlightActivity.class);

    public TorchController mFlashlightController;
    public Vibrator mVibrator;

    public ImageView mFlashlightView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_flashlight);
        getWindow().setStatusBarColor(getResources().getColor(ColorRes.bg_flashlight));

        mFlashlightView = findViewById(IdRes.iv_flashlight);
        mFlashlightView.setOnClickListener(this);

        // Statistical
        CommonUtils.reportEvent("flashlight", "Toolbar");

        // Below Android M the controller is CameraFlashlight, and from M up it is
        // Camera2Flashlight; the rest of the class only uses it through TorchController.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mFlashlightController = new CameraFlashlight(this);
        } else {
            mFlashlightController = new Camera2Flashlight(this);
        }

        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Toggle light state on creating
        if (savedInstanceState == null) {
            // A null state means a fresh launch, so the light is toggled once. A recreated
            // activity, such as after rotation, turns the light back on if it was on.
            toggleFlashlight();
        } else if (savedInstanceState.getBoolean("flashlight_on")) {
            toggleFlashlight();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores true only when the controller is supported and reports on, so an unsupported
        // device always restores as off and onCreate skips the toggle.
        outState.putBoolean("flashlight_on", mFlashlightController.isSupported() && mFlashlightController.isOn());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an intent reaches this existing instance, the light is toggled rather than
        // restarted, so a repeat launch switches it the other way.
        toggleFlashlight();
    }

    @Override
    public void onDestroy() {
        // Turn off flashlight
        if (mFlashlightController.isSupported() && mFlashlightController.isOn()) {
            // Only a lit torch is toggled here, since toggling an off torch would light it; this
            // runs before super.onDestroy.
            toggleFlashlight();
        }

        super.onDestroy();
    }

    public final void toggleFlashlight() {
        // Turn on/off flashlight
        if (mFlashlightController.isSupported()) {
            mFlashlightController.toggle();

            // The state is read back after toggle rather than inverted locally, so the vibration,
            // image and event follow what the controller reports.
            boolean lightOn = mFlashlightController.isOn();
            if (lightOn) {
                mVibrator.vibrate(200);
            }

            mFlashlightView.setImageResource(lightOn ? DrawableRes.img_flashlight_on : DrawableRes.img_flashlight_off);

            // Subscribers receive a FlagHolder wrapping true when the light is now on, and false
            // when it is off.
            EventBus.getDefault().post(new FlagHolder(lightOn));
        } else {
            // Should't be here
            LOG.error("No flashlight");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.iv_flashlight) {
            toggleFlashlight();
        }
    }
}
