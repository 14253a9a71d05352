// Stands in for CameraX's take-picture manager (the requests still in progress).
package capture;

import java.util.ArrayList;
import java.util.Collection;

public class RequestRegistry {
    public final Collection<RequestState> requests = new ArrayList<>();
}
