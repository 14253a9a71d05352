// Stands in for WorkManager's constraint-tracking worker (its lock, stop flag and result future).
package androidx.work.impl.workers;

import futures.ResultFuture;

public class ConstraintTrackingWorker {
    public final Object lock = new Object();
    public boolean areConstraintsUnmet;
    public ResultFuture future;
}
