// Stands in for CameraX camera-pipe's component state (stop flag, presence tracking, session lease).
package camera.pipe;

import java.util.concurrent.atomic.AtomicBoolean;

public class PipelineState {
    public Object stopped = new AtomicBoolean();
    public Object presenceTracker;
    public Object presenceSource;
    public Object lazyHolder;
}
