package cn.com.pelrara.securities_police.model.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * A small wrapper of android.hardware.Camera: open, configure, preview and take pictures with
 * callbacks that are told how to go on.
 */
public interface EasyCamera {

    CameraActions startPreview(SurfaceHolder holder) throws IOException;

    void stopPreview();

    void close();

    void setDisplayOrientation(int degrees);

    Camera.Parameters getParameters();

    void setParameters(Camera.Parameters parameters);

    void cancelAutoFocus();

    interface PictureCallback {
        void onPictureTaken(byte[] data, CameraActions actions);
    }

    /**
     * What can be done while the preview runs.
     */
    interface CameraActions {
        void takePicture(Callbacks callbacks);

        EasyCamera getCamera();
    }

    /**
     * The callbacks of one picture, and whether the preview restarts after them.
     */
    class Callbacks {
        PictureCallback jpegCallback;
        boolean restartPreviewAfterCallbacks;

        private Callbacks() {
        }

        public static Callbacks create() {
            return new Callbacks();
        }

        public Callbacks withJpegCallback(PictureCallback callback) {
            this.jpegCallback = callback;
            return this;
        }

        public Callbacks withRestartPreviewAfterCallbacks(boolean restart) {
            this.restartPreviewAfterCallbacks = restart;
            return this;
        }
    }
}
