// Stands in for WorkManager's constraint-tracking worker (its lock, stop flag and result future).
package androidx.work.impl.workers;

import futures.ResultFuture;

public class ConstraintTrackingWorker {
    public final Object p = new Object();
    public boolean q;
    public ResultFuture r;
}
