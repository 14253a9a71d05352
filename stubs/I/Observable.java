// Stands in for CameraX's Observable (observers get its updates).
package I;

public interface Observable {
    void removeObserver(ResultObserver observer);
}
