// Stands in for CameraX's take-picture request (app executor and its one capture callback).
package H;

import C.CaptureConfig;

import com.google.android.gms.internal.mlkit_vision_internal_vkp.G8;

import java.util.concurrent.Executor;

public class ImageCaptureProcessor {
    public Executor executor;
    public CaptureConfig inMemoryCallback;
    public G8 fileCallback;
}
