// Stands in for a camera library's session state (its use cases, a HashMap keyed by camera.UseCaseKey).
package camera;

import java.util.HashMap;

public class SessionState {
    public final Object lock = new Object();
    public Object useCases = new HashMap<>();
}
