/*
 * Drives the torch through the legacy android.hardware.Camera API by holding the camera open with
 * its flash mode set to torch, and holds a partial wake lock from the base class while the torch
 * is lit. The camera is opened on each switch-on and released on switch-off, so camera is non-null
 * only while the torch is on. isSupported only checks the package manager's camera-flash feature
 * and opens no camera.
 */
package app.flashlight;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.PowerManager;

import app.core.Logger;

public class CameraFlashlight extends TorchController implements Camera.AutoFocusCallback {
    public static final Logger logger = Logger.forClass(CameraFlashlight.class);
    public Context context;
    public PackageManager packageManager;
    public Camera camera;
    public boolean torchOn;

    public CameraFlashlight(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.torchOn = false;
    }

    @Override
    public boolean isSupported() {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    public boolean isOn() {
        return torchOn;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {        // It does nothing, just need a callback
    }

    @Override
    public void toggle() {
        if (!torchOn) { // To turn ON the flash light
            try {
                // Camera.open() with no argument opens the first back-facing camera and returns
                // null if there is none; the null then fails at getParameters and lands in the
                // outer catch with nothing to release.
                camera = Camera.open();
                Camera.Parameters param = camera.getParameters();
                param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.startPreview();
                camera.stopPreview();
                camera.setParameters(param);
                camera.startPreview();
                camera.autoFocus(this);
                // Set only after every camera call above has succeeded, so the outer catch always
                // sees torchOn still false.
                torchOn = true;

                // Keep the CPU awake while the torch is on
                try {
                    // Wake lock failures are caught here so they never undo a torch that is
                    // already lit.
                    if (wakeLock == null) {
                        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        if (powerManager != null) {
                            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fancy:flashlight");
                        }
                    }

                    if (wakeLock != null && !wakeLock.isHeld()) {
                        wakeLock.acquire();
                    }
                } catch (Exception e) {
                    TorchController.logger.logException(e);
                }
            } catch (Exception e) {
                logger.error("Failed to turn on torch, e: ", e);
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                releaseWakeLock();
            }
        } else {
            try {
                // With no open camera nothing changes and torchOn keeps its value; if any call
                // below throws, the camera stays open and torchOn stays true, but the finally
                // block still drops the wake lock.
                if (camera != null) {
                    Camera.Parameters param = camera.getParameters();
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(param);
                    camera.cancelAutoFocus();
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    torchOn = false;
                }
            } catch (Exception e) {
                logger.error("Failed to turn off torch, release camera.", e);
            } finally {
                releaseWakeLock();
            }
        }
    }
}
