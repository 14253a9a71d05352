// Stands in for CameraX camera-pipe's camera-presence tracker (its current state and entries).
package camera.pipe;

import java.util.ArrayList;
import java.util.Collection;

public class PresenceTracker {
    public volatile boolean active;
    public final Object lock = new Object();
    public Object current;
    public int count;
    public final Collection<Object> entries = new ArrayList<>();
}
