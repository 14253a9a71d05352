// Stands in for CameraX's postview hand-off task (gives a postview bitmap to the capture callback).
package H;

import android.graphics.Bitmap;

public class ProcessingTask implements Runnable {
    public ProcessingTask(ImageCaptureProcessor processor, Bitmap bitmap) {}

    @Override
    public void run() {
        // Nothing to call: neither capture callback (C.CaptureConfig, G8) takes a postview bitmap.
    }
}
