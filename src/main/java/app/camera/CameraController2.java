package app.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.view.Display;

import app.applock.core.BreakInManager;
import app.applock.core.SaveBreakInPhotoThread;
import app.core.Logger;
import app.util2.ImageUtils;

import java.nio.ByteBuffer;
import java.util.Collections;

/**
 * Camera controller on the camera2 API, for the devices where the legacy camera API of
 * {@link DefaultCameraController} does not take pictures. It opens the camera of the requested
 * facing, takes one JPEG still without a preview and hands the decoded, rotated picture to
 * {@link SaveBreakInPhotoThread}. Failures are reported with the same codes as
 * DefaultCameraController: 3 while a capture is running, 4 when the picture could not be taken.
 */
public class CameraController2 implements CameraController {

    public static final Logger LOG = Logger.forClass(CameraController2.class);

    public final Context context;
    public final Callback callback;
    public volatile boolean opening = false;
    public int imageWidth;
    public int imageHeight;
    public int sensorOrientation;
    public boolean frontFacing;

    public HandlerThread cameraThread;
    public Handler cameraHandler;
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public ImageReader imageReader;

    public CameraController2(Context context, Callback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void open(Display display, Facing facing) {
        if (opening) {
            ((BreakInManager.CameraFragmentCallback) callback).onCameraResult(this, 3);
            return;
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        imageWidth = Math.min(displaymetrics.heightPixels, 1000);
        imageHeight = Math.min(displaymetrics.widthPixels, 1000);

        frontFacing = facing != Facing.Back;
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            notifyError();
            return;
        }

        try {
            String cameraId = null;
            int wantedFacing = frontFacing ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing != null && lensFacing == wantedFacing) {
                    Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    sensorOrientation = orientation == null ? 0 : orientation;
                    cameraId = id;
                    break;
                }
            }
            if (cameraId == null) {
                LOG.warn("No camera with the requested facing");
                return;
            }

            opening = true;
            cameraThread = new HandlerThread("BreakInCamera");
            cameraThread.start();
            cameraHandler = new Handler(cameraThread.getLooper());

            imageReader = ImageReader.newInstance(imageWidth, imageHeight, ImageFormat.JPEG, 1);
            imageReader.setOnImageAvailableListener(reader -> onImageAvailable(reader), cameraHandler);

            cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    cameraDevice = camera;
                    startCapture();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    cameraDevice = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    LOG.error("Camera device error: " + error);
                    notifyError();
                }
            }, cameraHandler);
        } catch (Exception e) {
            LOG.error("Fail to open camera, ", e);
            notifyError();
        }
    }

    public void startCapture() {
        try {
            cameraDevice.createCaptureSession(Collections.singletonList(imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            captureSession = session;
                            try {
                                CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                                builder.addTarget(imageReader.getSurface());
                                builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                                builder.set(CaptureRequest.JPEG_QUALITY, (byte) 100);
                                session.capture(builder.build(), null, cameraHandler);
                            } catch (CameraAccessException | IllegalStateException e) {
                                LOG.error("Fail to take picture.", e);
                                notifyError();
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            LOG.error("Fail to configure the capture session");
                            notifyError();
                        }
                    }, cameraHandler);
        } catch (Exception e) {
            LOG.error("Fail to create the capture session", e);
            notifyError();
        }
    }

    public void onImageAvailable(ImageReader reader) {
        try (Image image = reader.acquireLatestImage()) {
            if (image == null) {
                notifyError();
                return;
            }
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);

            Bitmap rawPicture = BitmapDecoder.decodeSampledBitmap(data, imageWidth, imageHeight);
            if (rawPicture == null) {
                notifyError();
                return;
            }
            // The front camera's picture is mirrored, so it is turned the other way.
            int degrees = frontFacing ? -sensorOrientation : sensorOrientation;
            Bitmap breakInPicture = ImageUtils.rotateBitmap(rawPicture, degrees, true);
            rawPicture.recycle();

            BreakInManager manager = ((BreakInManager.CameraFragmentCallback) callback).manager;
            Thread saveBreakInPhotoThread = new SaveBreakInPhotoThread(manager, breakInPicture);
            saveBreakInPhotoThread.setPriority(Thread.MIN_PRIORITY);
            saveBreakInPhotoThread.start();
        } catch (Exception e) {
            LOG.error("Fail to read the picture", e);
            ((BreakInManager.CameraFragmentCallback) callback).onCameraResult(this, 4);
        } finally {
            opening = false;
            releaseCamera();
        }
    }

    /**
     * Clears opening, closes the camera and reports code 4.
     */
    public void notifyError() {
        opening = false;
        releaseCamera();
        ((BreakInManager.CameraFragmentCallback) callback).onCameraResult(this, 4);
    }

    public void releaseCamera() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (cameraThread != null) {
            cameraThread.quitSafely();
            cameraThread = null;
        }
    }
}
