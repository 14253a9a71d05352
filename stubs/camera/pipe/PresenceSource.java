// Stands in for CameraX camera-pipe's camera-presence source (the camera-id collection job).
package camera.pipe;

import kotlinx.coroutines.Job;

import java.util.concurrent.atomic.AtomicBoolean;

public class PresenceSource {
    public final AtomicBoolean collecting = new AtomicBoolean();
    public Job collectionJob;
}
