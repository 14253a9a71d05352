// Stands in for a camera library's session state (its use cases, a HashMap keyed by C.UseCaseKey).
package I2;

import java.util.HashMap;

public class SessionState {
    public final Object lock = new Object();
    public Object useCases = new HashMap<>();
}
