// Stands in for a CameraX use case (its bound camera and the value built for it).
package camera;

public abstract class UseCase {
    public Object value;

    public abstract CameraInternal getCamera();

    public abstract void notifyUpdated();
}
