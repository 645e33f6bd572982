package app.camera;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

import app.core.Logger;
import app.core.SharedInstance;
import app.applock.core.BreakInManager;
import app.applock.core.SaveBreakInPhotoThread;
import app.util2.ImageUtils;

import java.io.IOException;
import java.util.List;

/**
 * 用于管理相机服务的默认控制器
 */
@SuppressWarnings("deprecation")
public class DefaultCameraController implements CameraController {

    public static final Logger LOG = Logger.forClass(DefaultCameraController.class);
    private static final int DELAY_MS_TAKE_PICTURE = 500;
    public Camera camera;
    /**
     * This flag is volatile because the main thread sets it and the picture thread clears it. It
     * stops a second open while a capture is in progress.
     */
    public volatile boolean opening = false;
    public int imageWidth;
    public int imageHeight;
    public int displayRotation;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the controller must be
     * created on a thread that has a Looper.
     */
    public Handler handler;

    public Callback callback;

    public DefaultCameraController(Callback callback) {
        this.callback = callback;
        this.handler = new Handler();
    }

    public final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            // Decoding, rotating and saving run on a low-priority thread rather than in the camera
            // callback.
            Thread picThread = new Thread() {
                @Override
                public void run() {
                    try {
                        Bitmap rawPicture = BitmapDecoder.decodeSampledBitmap(data, imageWidth, imageHeight);
                        if (rawPicture != null) {
                            Bitmap breakInPicture = ImageUtils.rotateBitmap(rawPicture, getCameraDisplayOrientation(DefaultCameraController.this), true);
                            // rawPicture must not be used after this line.
                            rawPicture.recycle();

                            BreakInManager manager = ((BreakInManager.CameraFragmentCallback) callback).manager;
                            Thread saveBreakInPhotoThread = new SaveBreakInPhotoThread(manager, breakInPicture);
                            saveBreakInPhotoThread.setPriority(Thread.MIN_PRIORITY);
                            saveBreakInPhotoThread.start();
                        } else {
                            ((BreakInManager.CameraFragmentCallback) callback).onCameraResult(DefaultCameraController.this, 4);
                        }
                    } finally {
                        // This runs on every path, so a later open is never blocked by a finished
                        // or failed capture.
                        opening = false;
                        releaseCamera();
                    }
                }
            };
            picThread.setPriority(Thread.MIN_PRIORITY);
            picThread.start();
        }
    };

    /**
     * Return the rotate degree based on the rotation of the screen to correct
     * the picture orientation.
     *
     * @param controller A {@link DefaultCameraController} instance
     * @return A int represents screen rotation degree
     */
    @SuppressWarnings("deprecation")
    public static int getCameraDisplayOrientation(DefaultCameraController controller) {
        // Uses the first front camera's orientation, not necessarily the camera that was opened.
        // Returns 0 when there is no front camera, and otherwise a value from -270 to 0. For
        // example, ROTATION_0 with sensor orientation 270 gives 270, then 90, then -90.
        int degrees = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        boolean hasFrontSensor = false;
        for (int i = 0; i < numberOfCameras; i++) {
            try {
                Camera.getCameraInfo(i, info);

                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    hasFrontSensor = true;
                    break;
                }
            } catch (Exception e) {
                LOG.error("Exception", e);
                SharedInstance.getInstance();
            }
        }

        if (hasFrontSensor) {
            switch (controller.displayRotation) {
                case Surface.ROTATION_0: // This is display orientation
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                degrees = (info.orientation + degrees) % 360;
                degrees = (360 - degrees) % 360; // compensate the mirror
            } else { // back-facing
                degrees = (info.orientation - degrees + 360) % 360;
            }

            degrees = -degrees;
        }

        return degrees;
    }

    @Override
    public void open(Display display, Facing facing) {
        // Reports code 3 and returns without touching the current camera.
        if (opening) {
            // 相机正在使用中
            ((BreakInManager.CameraFragmentCallback) callback).onCameraResult(this, 3);
            return;
        }

        // 获取显示器参数
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        displayRotation = display.getRotation();

        LOG.info(new StringBuilder("displaymetrics.widthPixels: ").append(displaymetrics.widthPixels).append(" ,").
                append("displaymetrics.heightPixels: ").append(displaymetrics.heightPixels).toString());
        // Width comes from heightPixels and height from widthPixels, each capped at 1000. For
        // example, a 720x1280 display gives imageWidth 1000 and imageHeight 720.
        imageWidth = Math.min(displaymetrics.heightPixels, 1000);
        imageHeight = Math.min(displaymetrics.widthPixels, 1000);
        LOG.info(new StringBuilder("mImageWidth: ").append(imageWidth).append(" ,").
                append("mImageHeight: ").append(imageHeight).toString());

        // Any camera left from an earlier open is released before a new one is opened.
        if (camera != null) {
            releaseCamera();
        }

        // Any value other than Back, including null, selects the front camera.
        boolean isFacingFront = (facing == Facing.Front) || facing != Facing.Back;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();

        // With no cameras, this reports code 4 and the loop below does nothing. If no camera has
        // the requested facing, the method returns without any callback.
        if (numberOfCameras <= 0) {
            notifyError();
        }
        for (int i = 0; i < numberOfCameras; i++) {
            try {
                Camera.getCameraInfo(i, info);
            } catch (Exception e) {
                LOG.warn(e);
                SharedInstance.getInstance();
                continue;
            }

            if (info.facing == (isFacingFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK)) {

                try {
                    // The flag is set before opening so that overlapping open calls are refused.
                    // notifyError clears it on failure.
                    opening = true;
                    camera = Camera.open(i);

                    // 没有预览界面，
                    // 需要使用一个SurfaceTexture作为预览的目标。
                    SurfaceTexture sft = new SurfaceTexture(10);
                    camera.setPreviewTexture(sft);

                    Camera.Parameters param = camera.getParameters();
                    configureParameters(param);

                    camera.setParameters(param);

                    // The legacy Camera API requires a running preview before takePicture.
                    camera.startPreview();
                    // The picture is taken 500 ms after the preview starts, on the handler's
                    // thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                camera.takePicture(null, null, pictureCallback);
                            } catch (Exception e) {
                                notifyError();
                                LOG.error("Fail to take picture.", e);
                            }
                        }
                    }, DELAY_MS_TAKE_PICTURE);
                } catch (RuntimeException e) {
                    notifyError();
                    LOG.error("Fail to open camera, ", e);
                } catch (IOException e) {
                    notifyError();
                    LOG.error("IOException,", e);
                } catch (Exception e) {
                    notifyError();
                    LOG.error("Open camera an error occurs", e);
                }
                // Only the first camera with a matching facing is tried, whether it opens or not.
                return;
            }
        }
    }

    /**
     * Each mode is set only if the camera lists it as supported. The same Parameters object is
     * modified and returned.
     */
    public final Camera.Parameters configureParameters(Camera.Parameters param) {
        // ..配置相机参数以获取最佳图片
        List<String> flashModes = param.getSupportedFlashModes();
        if (flashModes != null) {
            for (String flashMode : flashModes) {
                if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    break;
                }
            }

        }

        List<String> sceneModes = param.getSupportedSceneModes();
        if (sceneModes != null) {
            for (String sceneMode : sceneModes) {
                if (sceneMode.equals(Camera.Parameters.SCENE_MODE_AUTO)) {
                    param.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
                    break;
                }
            }
        }

        List<String> whiteBalances = param.getSupportedWhiteBalance();
        if (whiteBalances != null) {
            for (String mode : whiteBalances) {
                if (mode.equals(Camera.Parameters.WHITE_BALANCE_AUTO)) {
                    param.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                    break;
                }
            }
        }

        // 将曝光补偿设置为零。
        param.setExposureCompensation(0);

        List<Integer> supportedPictureFormats = param.getSupportedPictureFormats();
        for (Integer picFormat : supportedPictureFormats) {
            if (picFormat.equals(ImageFormat.JPEG)) {
                param.setPictureFormat(ImageFormat.JPEG);
                break;
            }
        }

        param.setJpegQuality(100);
        List<Camera.Size> pictureSizes = param.getSupportedPictureSizes();
        if (pictureSizes != null) {
            // Keeps the widest size, and height is not compared. For example, given 4000x3000 then
            // 4000x2250, the first is kept because ties keep the earlier entry.
            Camera.Size largestSize = pictureSizes.get(0);
            for (Camera.Size size : pictureSizes) {
                if (size.width > largestSize.width) {
                    largestSize = size;
                }
            }
            param.setPictureSize(largestSize.width, largestSize.height);
        }

        return param;
    }

    /**
     * Clears opening and reports code 4, the same code used when a captured picture cannot be
     * decoded.
     */
    public final void notifyError() {
        opening = false;
        ((BreakInManager.CameraFragmentCallback) callback).onCameraResult(this, 4);
    }

    /**
     * Calling this more than once is harmless. The field is nulled so a later open does not
     * release the camera again.
     */
    public void releaseCamera() {
        if (null != camera) {
            camera.release();
            camera = null;
        }
    }

}
