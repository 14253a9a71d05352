// Stands in for CameraX's request-with-callback (a capture request that completes once).
package capture;

import java.util.concurrent.Future;

public class RequestState {
    public boolean aborted;
    public ImageCaptureProcessor processor;
    public Future<?> captureFuture;
    private boolean done;

    public void markDone() {
        if (done) {
            throw new IllegalStateException("The capture request has already completed.");
        }
        done = true;
    }
}
