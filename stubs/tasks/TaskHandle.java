// Stands in for Flutter's BinaryMessenger.TaskQueue merged with a datatransport clock.
package tasks;

public final class TaskHandle {
    public final int kind;

    public TaskHandle(int kind) {
        this.kind = kind;
    }
}
