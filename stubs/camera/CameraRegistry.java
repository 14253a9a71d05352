// Stands in for CameraX's camera repository (its pending camera releases).
package camera;

import completer.ResultCallback;

import java.util.HashSet;
import java.util.Set;

public class CameraRegistry {
    public final Object lock = new Object();
    public final Set<ControllerHost> pendingReleases = new HashSet<>();
    public ResultCallback releaseCompleter;
    public Object releaseFuture;
}
