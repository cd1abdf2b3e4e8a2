/*
 * Adapts one android.hardware.Camera to EasyCamera by forwarding each call to it. startPreview
 * attaches the holder, starts the preview and returns an Actions object bound to the same camera,
 * and pictures are taken through that object. close releases the camera, after which the wrapper
 * must not be used.
 */
package cn.com.pelrara.securities_police.model.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * EasyCamera on the device's back camera.
 */
public class DefaultEasyCamera implements EasyCamera {
    private final Camera camera;

    private DefaultEasyCamera(Camera camera) {
        this.camera = camera;
    }

    /**
     * Camera.open() with no id takes the first back-facing camera and throws a RuntimeException
     * when another client holds it.
     */
    public static EasyCamera open() {
        return new DefaultEasyCamera(Camera.open());
    }

    @Override
    public CameraActions startPreview(SurfaceHolder holder) throws IOException {
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        return new Actions();
    }

    @Override
    public void stopPreview() {
        camera.stopPreview();
    }

    @Override
    public void close() {
        camera.release();
    }

    @Override
    public void setDisplayOrientation(int degrees) {
        camera.setDisplayOrientation(degrees);
    }

    @Override
    public Camera.Parameters getParameters() {
        return camera.getParameters();
    }

    @Override
    public void setParameters(Camera.Parameters parameters) {
        camera.setParameters(parameters);
    }

    @Override
    public void cancelAutoFocus() {
        camera.cancelAutoFocus();
    }

    private class Actions implements CameraActions {
        @Override
        public void takePicture(final Callbacks callbacks) {
            // Only a JPEG callback is passed to the camera; without one, takePicture gets null for
            // every callback.
            Camera.PictureCallback jpeg = callbacks.jpegCallback == null ? null : new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    // The camera stops its preview to take a picture, so when asked the preview is
                    // restarted before the caller's callback runs, which lets that callback take
                    // another picture through Actions.this.
                    if (callbacks.restartPreviewAfterCallbacks) {
                        camera.startPreview();
                    }
                    callbacks.jpegCallback.onPictureTaken(data, Actions.this);
                }
            };
            camera.takePicture(null, null, jpeg);
        }

        @Override
        public EasyCamera getCamera() {
            return DefaultEasyCamera.this;
        }
    }
}
