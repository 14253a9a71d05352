// Stands in for datatransport's CreationContextFactory: a Context and two clocks.
package detector;

import android.content.Context;
import tasks.TaskHandle;
import timing.TimeSource;

public final class ValidatingDetector {
    public final Context context;
    public final TaskHandle wallClock;
    public final TimeSource monotonicClock;

    public ValidatingDetector(Context context, TaskHandle wallClock, TimeSource monotonicClock) {
        this.context = context;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
    }
}
