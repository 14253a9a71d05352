// Stands in for Play Core's completion listener that forgets a finished call's source.
package listeners;

import remote.ServiceConnector;

public final class TaskListener {
    private final ServiceConnector connector;
    private final Object source;

    public TaskListener(Object connector, Object source, int kind, boolean flag) {
        this.connector = (ServiceConnector) connector;
        this.source = source;
    }

    public void onComplete(tasks.CallbackHolder task) {
        synchronized (connector.lock) {
            connector.pendingSources.remove(source);
        }
    }
}
