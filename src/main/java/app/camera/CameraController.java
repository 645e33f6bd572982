package app.camera;

import android.view.Display;

/**
 * 用于拍照的相机控制器的接口。
 */
public interface CameraController {

    /**
     * Results are reported through the implementation's Callback, not as a return value.
     */
    void open(Display display, Facing facing);

    enum Facing {
        Front,
        Back
    }

    interface Callback {
        void onError(CameraController controller, int code);
    }
}
