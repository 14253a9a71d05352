// Stands in for CameraX's Observable (observers get its updates).
package camera;

public interface Observable {
    void removeObserver(ResultObserver observer);
}
