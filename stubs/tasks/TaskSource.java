// Stands in for play-services-tasks' TaskCompletionSource: the first result or error wins.
package tasks;

public final class TaskSource {
    public final CallbackHolder task = new CallbackHolder();

    /**
     * A repeat call returns false here; TaskCompletionSource's setters throw instead.
     */
    public boolean setResult(Object result) {
        return task.finish(result, null);
    }

    public boolean setException(Exception error) {
        return task.finish(null, error);
    }
}
