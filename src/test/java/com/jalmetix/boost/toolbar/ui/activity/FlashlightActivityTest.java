package com.jalmetix.boost.toolbar.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import app.IdRes;

@RunWith(RobolectricTestRunner.class)
public class FlashlightActivityTest {

    /** Opening the page lights the back camera's torch, a tap turns it off, leaving turns it off. */
    @Test
    public void togglesTorch() throws Exception {
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        addCameraWithFlash(cameras, "0", CameraMetadata.LENS_FACING_FRONT);
        addCameraWithFlash(cameras, "1", CameraMetadata.LENS_FACING_BACK);

        ActivityController<FlashlightActivity> controller = Robolectric.buildActivity(FlashlightActivity.class).setup();
        assertTrue(shadowOf(cameras).getTorchMode("1"));
        controller.get().findViewById(IdRes.iv_flashlight).performClick();
        assertFalse(shadowOf(cameras).getTorchMode("1"));
        controller.get().findViewById(IdRes.iv_flashlight).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("1"));
        controller.pause().stop().destroy();
        assertFalse(shadowOf(cameras).getTorchMode("1"));
    }

    /** A lit torch stays lit when the page is recreated, as on rotation. */
    @Test
    public void rotationKeepsTorchOn() throws Exception {
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        addCameraWithFlash(cameras, "1", CameraMetadata.LENS_FACING_BACK);

        ActivityController<FlashlightActivity> controller = Robolectric.buildActivity(FlashlightActivity.class).setup();
        controller.recreate();
        assertTrue(shadowOf(cameras).getTorchMode("1"));
    }

    private static void addCameraWithFlash(CameraManager cameras, String id, int lensFacing) {
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, lensFacing);
        shadowOf(cameras).addCamera(id, camera);
    }
}
