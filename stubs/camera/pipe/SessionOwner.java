// Stands in for CameraX camera-pipe's session owner (holds the active session).
package camera.pipe;

import java.util.concurrent.atomic.AtomicReference;

public class SessionOwner {
    public final AtomicReference<Object> session = new AtomicReference<>();
}
