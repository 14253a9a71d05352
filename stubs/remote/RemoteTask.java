// Stands in for Play Core's remote-call task: an escaping error fails its task.
package remote;

import tasks.TaskSource;

public abstract class RemoteTask implements Runnable {
    private final TaskSource task;

    protected RemoteTask(TaskSource task) {
        this.task = task;
    }

    public abstract void execute();

    @Override
    public final void run() {
        try {
            execute();
        } catch (Exception e) {
            if (task != null) {
                task.setException(e);
            }
        }
    }
}
