/*
 * Turns the device torch on and off through the camera2 CameraManager, using the first back-facing
 * camera that reports a flash unit. isSupported must run before toggle, because it is the only
 * place that sets cameraId; until then toggle returns without doing anything. torchOn records only
 * the result of this object's own setTorchMode calls, and it flips only when that call does not
 * throw.
 */
package app.flashlight;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;

import app.core.Logger;

public class Camera2Flashlight extends TorchController {
    public static final Logger logger = Logger.forClass(Camera2Flashlight.class);

    public CameraManager cameraManager;
    public String cameraId;
    public boolean torchOn;

    public Camera2Flashlight(Context context) {
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        this.cameraId = null;
        this.torchOn = false;
    }

    /**
     * Walks the camera id list in order and returns the first id whose flash is available and
     * whose lens faces back, so a front camera with flash is skipped. Returns null, after logging,
     * when no camera matches or when listing or reading characteristics fails.
     */
    public static String findFlashCameraId(CameraManager cameraManager) {
        try {
            for (String id : cameraManager.getCameraIdList()) {
                Boolean hasFlash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                Integer facing = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (hasFlash != null && hasFlash && facing != null && facing == CameraMetadata.LENS_FACING_BACK) {
                    return id;
                }
            }
        } catch (AssertionError | CameraAccessException e) {
            logger.logException(e);
        }
        return null;
    }

    @Override
    public boolean isSupported() {
        Boolean hasFlash = null;
        // Cleared first so that a failed lookup leaves no id from an earlier call for toggle to
        // use.
        cameraId = null;
        try {
            // Use the back camera, if there's any.
            cameraId = findFlashCameraId(cameraManager);
            if (cameraId != null) {
                hasFlash = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            }
        } catch (CameraAccessException e) {
            logger.logException(e);
        }

        // A null flag, from no matching camera or from an access error, counts as unsupported.
        return hasFlash != null && hasFlash;
    }

    @Override
    public boolean isOn() {
        return torchOn;
    }

    @Override
    public void toggle() {
        if (!torchOn) { // To turn ON the flash light

            if (cameraManager == null || cameraId == null) {
                return;
            }

            // Turn on the flash
            try {
                cameraManager.setTorchMode(cameraId, true);
                torchOn = true;
            } catch (CameraAccessException | IllegalArgumentException e) {
                logger.logException(e);
            }

        } else {    // To turn OFF the flash light
            if (cameraManager == null || cameraId == null) {
                return;
            }
            try {
                cameraManager.setTorchMode(cameraId, false);
                torchOn = false;
            } catch (CameraAccessException | IllegalArgumentException e) {
                logger.logException(e);
            }
        }
    }
}
