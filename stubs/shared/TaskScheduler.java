// Stands in for ML Kit's task executor: runs a callable on the worker and returns its task.
package shared;

import java.util.concurrent.Callable;
import tasks.CallbackHolder;
import tasks.TaskSource;

public final class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public static CallbackHolder schedule(Callable callable) {
        TaskSource source = new TaskSource();
        WorkerExecutor.INSTANCE.execute(() -> {
            try {
                source.setResult(callable.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.task;
    }
}
