// Stands in for a worker's start call (returns the started work's future).
package futures;

import com.google.common.util.concurrent.ListenableFuture;

public interface Startable {
    ListenableFuture start();
}
