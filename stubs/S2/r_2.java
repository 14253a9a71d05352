// Stands in for Guava's ListenableFuture (a Future that runs listeners when it completes).
package S2;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface r_2 extends Future<Object> {
    void addListener(Runnable listener, Executor executor);
}
