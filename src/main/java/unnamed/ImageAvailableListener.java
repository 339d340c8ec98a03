/*
 * ImageReader listener that passes each image-available callback, with its reader, to the captured
 * CameraController's onPreviewImage.
 */
package unnamed;

import android.media.ImageReader;

public final class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
    public final CameraController cameraController;

    public ImageAvailableListener(CameraController cameraController) {
        this.cameraController = cameraController;
    }

    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        this.cameraController.onPreviewImage(imageReader);
    }
}
