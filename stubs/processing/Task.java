// Stands in for a CameraX-side task: one unit of work.
package processing;

public interface Task {
    void run();
}
