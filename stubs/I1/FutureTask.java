// Stands in for a futures-library chained task (outer future and the delegate it starts).
package I1;

import J1.ResultFuture;

public class FutureTask {
    public ResultFuture future;
    public Startable delegate;
}
