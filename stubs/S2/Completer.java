// Stands in for Guava's ListenableFuture (a future that runs listeners when done).
package S2;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface Completer extends Future<Object> {
    void addListener(Runnable listener, Executor executor);
}
