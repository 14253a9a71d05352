// Stands in for kotlinx.coroutines' Job (a cancellable coroutine).
package F4;

import java.util.concurrent.CancellationException;

public interface Job {
    void cancel(CancellationException cause);
}
