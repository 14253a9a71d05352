// Stands in for CameraX's take-picture request (app executor and its one capture callback).
package capture;

import app.detect.CaptureConfig;

import java.util.concurrent.Executor;

public class ImageCaptureProcessor {
    public Executor executor;
    public CaptureConfig inMemoryCallback;
    public OnImageSavedCallback fileCallback;
}
