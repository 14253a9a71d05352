// Stands in for a futures-library chained task (outer future and the delegate it starts).
package futures;

public class FutureTask {
    public ResultFuture future;
    public Startable delegate;
}
