// Stands in for play-services-tasks' Task (a result that completes once and tells its listeners).
package tasks;

import java.util.ArrayList;

public final class CallbackHolder {
    private final ArrayList<listeners.TaskListener> listeners = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception error;

    // True only once the task has completed successfully.
    public synchronized boolean isDone() {
        return complete && error == null;
    }

    public synchronized Object getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (error != null) {
            // Failure throws plain RuntimeException here; play-services-tasks throws
            // RuntimeExecutionException.
            throw new RuntimeException(error);
        }
        return result;
    }

    public void addListener(listeners.TaskListener listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return;
            }
        }
        // Listeners run on this thread here; Task's default is the main thread.
        listener.onComplete(this);
    }

    boolean finish(Object result, Exception error) {
        synchronized (this) {
            if (complete) {
                return false;
            }
            complete = true;
            this.result = result;
            this.error = error;
        }
        for (listeners.TaskListener listener : listeners) {
            listener.onComplete(this);
        }
        listeners.clear();
        return true;
    }
}
