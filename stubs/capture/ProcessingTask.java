// Stands in for CameraX's postview hand-off task (gives a postview bitmap to the capture callback).
package capture;

import android.graphics.Bitmap;

public class ProcessingTask implements Runnable {
    public ProcessingTask(ImageCaptureProcessor processor, Bitmap bitmap) {}

    @Override
    public void run() {
        // Nothing to call: neither capture callback (app.detect.CaptureConfig, OnImageSavedCallback) takes a postview bitmap.
    }
}
