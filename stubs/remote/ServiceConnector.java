// Stands in for Play Core's service-connection manager; it connects to the binder it is given.
package remote;

import android.os.IBinder;
import android.os.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import tasks.TaskSource;

public final class ServiceConnector {
    public final Object lock = new Object();
    public final Set<TaskSource> pendingSources = new HashSet<>();
    public final AtomicInteger connectCount = new AtomicInteger();
    public final Logger logger = new Logger("ServiceConnector");
    public RemoteService service;
    private final IBinder binder;

    public ServiceConnector(IBinder binder) {
        this.binder = binder;
    }

    // Connects first if needed; with no live service every pending source fails and the task is dropped.
    public static void runTask(ServiceConnector c, RemoteTask t) {
        synchronized (c.lock) {
            if (c.service == null) {
                if (c.binder == null || !c.binder.isBinderAlive()) {
                    for (TaskSource source : new ArrayList<>(c.pendingSources)) {
                        source.setException(new RemoteException("Failed to bind to the service."));
                    }
                    return;
                }
                c.service = new RemoteServiceProxy(c.binder);
            }
        }
        t.run();
    }

    // Each answered call gives back one connection use; at none left the connection is dropped.
    public void release() {
        synchronized (lock) {
            if (connectCount.get() > 0 && connectCount.decrementAndGet() == 0) {
                service = null;
            }
        }
    }
}
